/*
 * Defers turning a camera event into a log line until it is invoked, using the event's string
 * form.
 */
package com.obravex.meeting.impl.manager

import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback

internal class CameraEventLog (
    private val cameraEvent: AMRTCMediaStreamEventCallback.CameraEvent
) : () -> String {
    override fun invoke(): String {
        return "onCameraEvent $cameraEvent"
    }
}

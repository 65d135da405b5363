/*
 * Builds a log line naming the id of a remote stream that was added, read when the line is
 * invoked.
 */
package com.obravex.meeting.impl.manager

import com.obravex.mediasdk.stream.AMRTCMediaStream

internal class RemoteStreamAddLog (
    private val mediaStream: AMRTCMediaStream
) : () -> String {
    override fun invoke(): String {
        return "on remote stream add ${mediaStream.streamId}"
    }
}

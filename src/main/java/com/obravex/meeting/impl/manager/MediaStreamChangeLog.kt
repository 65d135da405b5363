/*
 * Formats a media stream state change together with the stream's id; the state appears through its
 * string form.
 */
package com.obravex.meeting.impl.manager

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamState

internal class MediaStreamChangeLog (
    private val streamState: AMRTCMediaStreamState,
    private val stream: AMRTCMediaStream
) : () -> String {
    override fun invoke(): String {
        return "onMediaStreamChange $streamState  streamId:${stream.streamId}"
    }
}

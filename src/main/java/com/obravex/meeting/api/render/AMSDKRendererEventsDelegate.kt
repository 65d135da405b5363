package com.obravex.meeting.api.render

import com.obravex.mediasdk.render.AMRTCRenderEvents

/**
 * Passes the media SDK's render events on to the app's AMSDKRendererEvents until the view is
 * released; after release, events are dropped.
 */
internal class AMSDKRendererEventsDelegate(events: AMSDKRendererEvents) : AMRTCRenderEvents {

    @Volatile
    private var events: AMSDKRendererEvents? = events

    override fun onFirstFrameRendered() {
        events?.onFirstFrameRendered()
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        events?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
    }

    fun release() {
        events = null
    }
}

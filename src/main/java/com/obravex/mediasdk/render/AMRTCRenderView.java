package com.obravex.mediasdk.render;

/**
 * A view a media stream can play into (AMRTCMediaStream.playWithView): the surface and the
 * texture render views.
 */
public interface AMRTCRenderView {

    /** Called by the stream with each decoded frame's size and rotation. */
    void onFrame(int width, int height, int rotation);
}

package com.obravex.mediasdk.render;

/**
 * The frame and scaling state that both render views (surface and texture) keep: the listener,
 * the two scaling types, and the last frame's size and rotation.
 */
final class AMRTCRenderState {

    private AMRTCRenderEvents events;
    private AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation = AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED;
    private AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation = AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    synchronized void setEvents(AMRTCRenderEvents events) {
        this.events = events;
    }

    synchronized void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation,
                                     AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation) {
        this.scalingTypeMatchOrientation = scalingTypeMatchOrientation;
        this.scalingTypeMismatchOrientation = scalingTypeMismatchOrientation;
    }

    /**
     * The scaling in use for a frame of this size: the first type when the frame's orientation
     * matches the view's, the second otherwise.
     */
    synchronized AMRTCRenderEvents.AMRTCScalingType currentScalingType(int viewWidth, int viewHeight) {
        boolean frameLandscape = (frameRotation % 180 == 0 ? frameWidth > frameHeight : frameHeight > frameWidth);
        boolean viewLandscape = viewWidth > viewHeight;
        return frameLandscape == viewLandscape ? scalingTypeMatchOrientation : scalingTypeMismatchOrientation;
    }

    void onFrame(int width, int height, int rotation) {
        AMRTCRenderEvents listener;
        boolean first;
        boolean changed;
        synchronized (this) {
            listener = events;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            changed = width != frameWidth || height != frameHeight || rotation != frameRotation;
            frameWidth = width;
            frameHeight = height;
            frameRotation = rotation;
        }
        if (listener != null) {
            if (first) {
                listener.onFirstFrameRendered();
            }
            if (changed) {
                listener.onFrameResolutionChanged(width, height, rotation);
            }
        }
    }

    synchronized void release() {
        events = null;
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
    }
}

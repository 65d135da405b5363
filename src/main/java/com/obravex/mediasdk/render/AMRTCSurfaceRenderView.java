/*
 * A SurfaceView that hands all frame and scaling bookkeeping to its AMRTCRenderState. init stores
 * the shared context and the listener. Each onFrame updates the state, which fires the listener
 * outside its lock.
 */
package com.obravex.mediasdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.webrtc.alimeeting.EglBase;

/**
 * SurfaceView 渲染 View：init 时取共享 EGL 上下文，之后由媒体流把解码后的帧交给它（onFrame）。
 */
public class AMRTCSurfaceRenderView extends SurfaceView implements AMRTCRenderView {

    private EglBase.Context sharedContext;

    private final AMRTCRenderState state = new AMRTCRenderState();

    public void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingType) {
        setScalingType(scalingType, scalingType);
    }

    public void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation,
                               AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation) {
        state.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
        // Asks for a new layout pass so the view can be measured again with the new scaling pair.
        requestLayout();
    }

    /**
     * The scaling in use for a frame of this size: the first type when the frame's orientation
     * matches the view's, the second otherwise.
     */
    public AMRTCRenderEvents.AMRTCScalingType currentScalingType() {
        // For a 640x480 frame at rotation 90, the frame counts as portrait (480 > 640 is false).
        // In a 1080x1920 view, which is also portrait, the orientations match and the first
        // scaling type is used.
        return state.currentScalingType(getWidth(), getHeight());
    }

    @Override
    public void onFrame(int width, int height, int rotation) {
        state.onFrame(width, height, rotation);
    }

    public void release() {
        // Clears the listener and zeroes the size, so after a new init the next frame is reported
        // as first again, along with a size change.
        state.release();
    }

    public AMRTCSurfaceRenderView(Context context) {
        super(context);
    }

    public AMRTCSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(EglBase.Context sharedContext, AMRTCRenderEvents events) {
        this.sharedContext = sharedContext;
        state.setEvents(events);
    }
}

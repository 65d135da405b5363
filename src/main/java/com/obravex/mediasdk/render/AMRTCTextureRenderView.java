package com.obravex.mediasdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView 渲染 View：init 时取 EGL 管理器，之后由媒体流把解码后的帧交给它（onFrame）。
 * resourceName 标识这个 View，用于日志。
 */
public class AMRTCTextureRenderView extends TextureView implements AMRTCRenderView {

    private final String resourceName;
    private AMRTCEglBase eglBase;

    private final AMRTCRenderState state = new AMRTCRenderState();

    /** Shows the frames flipped left to right, as a front camera preview is. */
    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingType) {
        setScalingType(scalingType, scalingType);
    }

    public void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation,
                               AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation) {
        state.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
        requestLayout();
    }

    /**
     * The scaling in use for a frame of this size: the first type when the frame's orientation
     * matches the view's, the second otherwise.
     */
    public AMRTCRenderEvents.AMRTCScalingType currentScalingType() {
        return state.currentScalingType(getWidth(), getHeight());
    }

    @Override
    public void onFrame(int width, int height, int rotation) {
        state.onFrame(width, height, rotation);
    }

    public void release() {
        state.release();
    }

    public AMRTCTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, String resourceName) {
        super(context, attrs, defStyleAttr);
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public synchronized void init(AMRTCEglBase eglBase, AMRTCRenderEvents events) {
        this.eglBase = eglBase;
        state.setEvents(events);
    }
}

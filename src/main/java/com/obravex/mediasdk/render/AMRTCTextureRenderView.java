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

    private AMRTCRenderEvents events;
    private AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation = AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED;
    private AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation = AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    /** Shows the frames flipped left to right, as a front camera preview is. */
    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingType) {
        setScalingType(scalingType, scalingType);
    }

    public void setScalingType(AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation,
                               AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation) {
        this.scalingTypeMatchOrientation = scalingTypeMatchOrientation;
        this.scalingTypeMismatchOrientation = scalingTypeMismatchOrientation;
        requestLayout();
    }

    /**
     * The scaling in use for a frame of this size: the first type when the frame's orientation
     * matches the view's, the second otherwise.
     */
    public AMRTCRenderEvents.AMRTCScalingType currentScalingType() {
        boolean frameLandscape = (frameRotation % 180 == 0 ? frameWidth > frameHeight : frameHeight > frameWidth);
        boolean viewLandscape = getWidth() > getHeight();
        return frameLandscape == viewLandscape ? scalingTypeMatchOrientation : scalingTypeMismatchOrientation;
    }

    @Override
    public void onFrame(int width, int height, int rotation) {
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

    public synchronized void release() {
        events = null;
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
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
        this.events = events;
    }
}

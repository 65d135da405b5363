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

    private AMRTCRenderEvents events;
    private AMRTCRenderEvents.AMRTCScalingType scalingTypeMatchOrientation = AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED;
    private AMRTCRenderEvents.AMRTCScalingType scalingTypeMismatchOrientation = AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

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

    public AMRTCSurfaceRenderView(Context context) {
        super(context);
    }

    public AMRTCSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(EglBase.Context sharedContext, AMRTCRenderEvents events) {
        this.sharedContext = sharedContext;
        this.events = events;
    }
}

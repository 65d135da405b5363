/*
 * Callbacks fed by AMRTCRenderState.onFrame: the first frame once, then each change of frame size
 * or rotation.
 */
package com.obravex.mediasdk.render;

/**
 * 渲染事件回调
 */
public interface AMRTCRenderEvents {

    /**
     * 视频缩放方式
     */
    enum AMRTCScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    /** 首帧渲染 */
    void onFirstFrameRendered();

    /** 帧分辨率或旋转变化 */
    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
}

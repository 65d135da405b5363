package com.obravex.meeting.api.render

/**
 * 渲染事件
 */
interface AMSDKRendererEvents {
    /** 首帧渲染 */
    fun onFirstFrameRendered()

    /** 帧分辨率或旋转变化 */
    fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
}

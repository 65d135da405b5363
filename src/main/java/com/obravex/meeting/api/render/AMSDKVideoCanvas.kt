/*
 * Sets how video fills the canvas; the two-argument form chooses by whether the frame and view
 * orientations match.
 */
package com.obravex.meeting.api.render

/**
 * 渲染成员视频的画布（AMSDKSurfaceRenderView / AMSDKTextureRenderView）
 */
interface AMSDKVideoCanvas {
    fun setScalingType(scalingType: AMSDKScalingType)

    fun setScalingType(scalingTypeMatchOrientation: AMSDKScalingType, scalingTypeMismatchOrientation: AMSDKScalingType)
}

/*
 * How a video frame is fitted into its view.
 */
package com.obravex.meeting.api.render

/**
 * 视频渲染的缩放方式
 */
enum class AMSDKScalingType {
    SCALE_ASPECT_FIT,
    SCALE_ASPECT_FILL,
    SCALE_ASPECT_BALANCED
}

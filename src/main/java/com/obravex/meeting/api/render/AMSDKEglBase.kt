package com.obravex.meeting.api.render

import com.obravex.mediasdk.render.AMRTCEglBase

/**
 * 会议视频渲染共用的 EGL 环境。一次会议创建一个，传给 AMSDKMeetingConfig 与各个渲染 View。
 */
class AMSDKEglBase {
    val rtcEglBase: AMRTCEglBase? = AMRTCEglBase()
}

package com.obravex.meeting.api.live

/**
 * 直播连麦事件
 */
enum class AMSDKLiveConnectEvent {
    /** 观众申请连麦 */
    REQUEST
}

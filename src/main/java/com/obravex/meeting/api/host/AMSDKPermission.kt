package com.obravex.meeting.api.host

/**
 * 会议权限项
 */
enum class AMSDKPermission {
    /** 自行打开麦克风 */
    UnMuteAudio,
    /** 自行打开摄像头 */
    UnMuteVideo,
    /** 共享屏幕 */
    ShareScreen,
    /** 聊天 */
    Chat
}

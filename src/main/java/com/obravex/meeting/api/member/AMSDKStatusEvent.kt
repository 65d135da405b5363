package com.obravex.meeting.api.member

/**
 * 成员状态变化事件
 */
enum class AMSDKStatusEvent {
    /** 在线状态 */
    STATUS_ONLINE,
    /** 音频开关 */
    STATUS_AUDIO,
    /** 视频开关 */
    STATUS_VIDEO,
    /** 说话状态 */
    STATUS_TALKING,
    /** 响铃状态 */
    STATUS_RINGING,
    /** 流就绪 */
    STATUS_STREAM_READY,
    /** 网络质量 */
    STATUS_NETWORK_QUALITY,
    /** 主讲人 */
    STATUS_MAIN_SPEAKER
}

package com.obravex.meeting.api.member

/**
 * 会议成员类型
 */
enum class AMSDKClientType {
    /** 普通用户 */
    TYPE_USER,
    /** 会议室设备 */
    TYPE_MEETING_ROOM,
    /** 屏幕分享流 */
    TYPE_SCREEN_SHARE,
    /** MCU 合流 */
    TYPE_MCU
}

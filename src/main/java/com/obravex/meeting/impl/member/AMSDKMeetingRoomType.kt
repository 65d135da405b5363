package com.obravex.meeting.impl.member

/**
 * 会议室类型，typeDec 为对外的类型描述（getAttribute("roomType")）
 */
enum class AMSDKMeetingRoomType(val typeDec: String) {
    /** 普通会议室 */
    MEETING_NORMAL("normal"),
    /** MCU 会议室 */
    MEETING_MCU("mcu")
}

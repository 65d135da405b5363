package com.obravex.meeting.impl

/**
 * 成员来源，innerCode 为服务端下发的 memberType 值
 */
enum class AMSDKMemberType(val innerCode: Int) {
    /** 内部成员 */
    MEMBER_INNER(1),
    /** 会议室设备 */
    MEMBER_MEETING_ROOM(2),
    /** 外部成员 */
    MEMBER_OUTER(3)
}

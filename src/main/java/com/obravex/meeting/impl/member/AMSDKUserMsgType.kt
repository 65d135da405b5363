package com.obravex.meeting.impl.member

/**
 * 成员列表消息类型
 */
enum class AMSDKUserMsgType {
    /** 入会时的成员列表 */
    INIT,
    /** 入会后服务端推送的成员列表 */
    INIT_NOTIFY,
    /** 成员列表校验 */
    CHECK_MEMBER_LIST,
    ADD_MEMBER,
    REMOVE_MEMBER,
    RINGING,
    MAIN_SPEAKER_CHANGE,
    /** 被踢出 */
    KICK;

    /** The constant's name, as logs print it. */
    fun toDesc(): String = name
}

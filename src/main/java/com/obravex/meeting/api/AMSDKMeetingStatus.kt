package com.obravex.meeting.api

/**
 * 会议状态
 */
enum class AMSDKMeetingStatus {
    /** 未入会 */
    STATUS_IDLE,
    /** 入会中 */
    STATUS_JOINING,
    /** 已入会 */
    STATUS_JOINED,
    /** 重新入会中 */
    STATUS_REJOINING,
    /** 会议结束 */
    STATUS_FINISHED,
    /** 会议出错 */
    STATUS_ERROR
}

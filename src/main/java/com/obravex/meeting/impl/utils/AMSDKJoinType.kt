package com.obravex.meeting.impl.utils

/**
 * 入会方式
 */
enum class AMSDKJoinType {
    /** 公有云 websocket 信令 */
    CLOUD_WSS,
    /** 内部 websocket 信令 */
    INTERNAL_WSS,
    /** 免信令 API 入会 */
    FREE_API,
    /** 免信令 API 入会（会议室） */
    FREE_API_ROOM
}

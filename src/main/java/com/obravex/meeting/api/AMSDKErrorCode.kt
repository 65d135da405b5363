package com.obravex.meeting.api

/**
 * 会议错误码，通过 AMSDKMeetingCallBack.onError 回调，或以 name 作为 AMSDKActionCallBack.onFailed 的 errCode
 */
enum class AMSDKErrorCode {
    /** 状态异常 */
    UNEXPECTED_STATUS,
    /** 无效调用 */
    INVALID_INVOCATION,
    /** 参数错误 */
    ILLEGAL_PARAMETERS,
    /** 初始化失败 */
    INITIALIZE_FAILED,
    /** 媒体协商失败 */
    MEDIA_NEGOTIATION_FAILED,
    /** 连接媒体服务器失败 */
    MEDIA_SERVER_CONNECT_FAILED,
    /** 媒体房间不存在 */
    MEDIA_ROOM_NOT_EXIST,
    /** 媒体房间已锁定 */
    MEDIA_ROOM_LOCKED,
    /** 媒体房间已满 */
    MEDIA_ROOM_FULL,
    /** 加入会议超时 */
    JOIN_MEETING_TIMEOUT
}

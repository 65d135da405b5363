package com.obravex.meeting.api

/**
 * 会议结束原因，通过 AMSDKMeetingCallBack.onMeetingFinish 回调
 */
enum class AMSDKFinishCode {
    /** 主动退出 */
    NORMAL_QUIT,
    /** 自己挂断 */
    HANGUP_BY_SELF,
    /** 被服务端挂断 */
    HANGUP_BY_SERVER,
    /** 被移出会议 */
    REMOVED_FROM_MEETING,
    /** 会议已解散 */
    MEETING_CANCELLED,
    /** 信令异常 */
    SIGNALING_ERROR,
    /** 信令连接失败 */
    SIGNALING_CONNECT_FAILED,
    /** 服务器过载 */
    SERVER_OVERLOAD,
    /** ICE 连接失败 */
    ICE_CONNECT_FAILED
}

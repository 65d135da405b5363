package com.obravex.meeting.api.live

/**
 * 直播用户信息
 */
class AMSDKLiveUser(
        /** 通过会议获取到的成员标识 */
        val memberUuid: String,
        /** 中文名 */
        val displayName: String,
        /** 英文名 */
        val displayNameEn: String
)

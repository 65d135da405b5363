package com.obravex.meeting.api.host

/**
 * 主持人信息
 */
class AMSDKHostDetail(
    /**
     * 员工id
     */
    var empId: String,
    /**
     * 显示默认名
     */
    var displayName: String,

    /**
     * 会控内成员 ID
     */
    val memberUUID: String
)

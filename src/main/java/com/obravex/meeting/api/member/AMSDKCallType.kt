package com.obravex.meeting.api.member

/**
 * 呼叫方式
 */
enum class AMSDKCallType {
    /** 分机号 */
    EXTENSION_PHONE,
    /** 手机号 */
    CELL_PHONE,
    /** 邮箱 */
    EMAIL
}

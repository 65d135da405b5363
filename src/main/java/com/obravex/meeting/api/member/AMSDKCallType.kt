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
    EMAIL;

    /** The type as the call-member request names it: the constant's name in lower case. */
    val typeDesc: String
        get() = name.lowercase()
}

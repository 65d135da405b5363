package com.obravex.meeting.api

/**
 * 成员网络状态
 */
enum class AMSDKNetworkStatus {
    /** 正常 */
    NORMAL,
    /** 弱网 */
    WEAK,
    /** 断开 */
    DISCONNECT
}

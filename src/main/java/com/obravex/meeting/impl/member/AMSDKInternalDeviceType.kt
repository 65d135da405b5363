package com.obravex.meeting.impl.member

/**
 * 成员所用的接入设备
 */
enum class AMSDKInternalDeviceType {
    DEVICE_UNKNOWN,
    /** 电话网关 */
    DEVICE_FREE_SWITCH,
    /** MCU */
    DEVICE_MCU,
    /** RTC 客户端 */
    DEVICE_SATURN;

    /** The constant's name, as logs print it. */
    fun toDesc(): String = name
}

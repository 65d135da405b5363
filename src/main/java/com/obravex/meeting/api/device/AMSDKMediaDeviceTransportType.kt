package com.obravex.meeting.api.device

/**
 * 媒体设备的连接方式
 */
enum class AMSDKMediaDeviceTransportType {
    /** 内置 */
    TRANSPORT_TYPE_BUILT_IN,
    /** USB 外接 */
    TRANSPORT_TYPE_USB,
    /** 蓝牙 */
    TRANSPORT_TYPE_BLUETOOTH
}

package com.obravex.meeting.api.device

/**
 * 媒体设备
 */
open class AMSDKMediaDevice(
    /**
     * 设备 id
     */
    val deviceId: String,
    /**
     * 设备名称
     */
    val deviceName: String,
    /**
     * 媒体设备类型
     */
    val deviceType: AMSDKMediaDeviceType,

        /**
         * 设备物理接口
         */
    val transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
)

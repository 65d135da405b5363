package com.obravex.meeting.api.device

/**
 * 摄像头设备
 *
 * 继承自[com.obravex.meeting.api.device.AMSDKMediaDevice]
 */
class AMSDKCameraDevice(
        deviceId: String,
        deviceName: String,
        transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN,
        /**
         * 摄像头的朝向
         */
        val facing: AMSDKCameraDeviceFacing = AMSDKCameraDeviceFacing.UNSPECIFIED
) : AMSDKMediaDevice(deviceId, deviceName, AMSDKMediaDeviceType.TYPE_VIDEO_INPUT, transportType)

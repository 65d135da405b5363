package com.obravex.meeting.api.device

/**
 * 音频输出设备
 *
 * 继承自[com.obravex.meeting.api.device.AMSDKMediaDevice]
 */
class AMSDKAudioOutputDevice(
        deviceId: String,
        deviceName: String,
        transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN,
        /**
         * 音频输出端口类型
         */
        val outputPort: AMSDKAudioOutputDevicePort
) : AMSDKMediaDevice(deviceId, deviceName, AMSDKMediaDeviceType.TYPE_AUDIO_OUTPUT, transportType)

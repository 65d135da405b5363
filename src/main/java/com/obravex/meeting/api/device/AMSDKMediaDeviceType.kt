package com.obravex.meeting.api.device

/**
 * 媒体设备类型
 */
enum class AMSDKMediaDeviceType {
    /** 摄像头 */
    TYPE_VIDEO_INPUT,
    /** 音频输出 */
    TYPE_AUDIO_OUTPUT
}

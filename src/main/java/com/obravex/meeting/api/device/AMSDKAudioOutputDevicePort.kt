/*
 * Audio output ports; UNSPECIFIED names neither the receiver nor the speaker.
 */
package com.obravex.meeting.api.device

/**
 * 音频输出端口
 */
enum class AMSDKAudioOutputDevicePort {
    UNSPECIFIED,
    /** 听筒 */
    RECEIVER,
    /** 扬声器 */
    SPEAKER
}

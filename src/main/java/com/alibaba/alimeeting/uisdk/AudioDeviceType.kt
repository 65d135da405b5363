package com.alibaba.alimeeting.uisdk

/**
 * The audio output in use during a meeting or call.
 */
enum class AudioDeviceType {
    EARPIECE,
    SPEAKER_PHONE,
    WIRED_HEADSET,
    BLUETOOTH
}

package com.alibaba.alimeeting.uisdk

/** What the host asked of everyone's microphone: mute all, or lift that mute. */
enum class GlobalMuteAudioIntent {
    MUTE,
    CANCEL_MUTE
}

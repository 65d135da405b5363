package com.alibaba.alimeeting.uisdk

/** What the host asked of everyone's camera: turn all off, or lift that. */
enum class GlobalMuteVideoIntent {
    MUTE,
    CANCEL_MUTE
}

package com.alibaba.alimeeting.uisdk.model

/**
 * How the large cell of the participant grid is chosen.
 */
enum class MainSpeakerType {
    /** No large cell: all participants in equal cells. */
    NO_SPEAKER,
    /** The main speaker set in the meeting. */
    MAIN_SPEAKER,
    /** The screen share stream. */
    SCREEN_SHARE,
    /** A participant locked by this user. */
    LOCK_SPEAKER,
    /** A participant locked for everyone by the host. */
    ALL_LOCK_SPEAKER
}

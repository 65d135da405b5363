/*
 * The two states of screen sharing: started or stopped.
 */
package com.obravex.meeting.api

/**
 * 屏幕分享状态
 */
enum class AMSDKShareScreenStatus {
    STARTED,
    STOPPED
}

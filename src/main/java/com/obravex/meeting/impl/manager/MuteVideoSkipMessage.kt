/*
 * A shared object that returns a fixed log line for a skipped video mute.
 */
package com.obravex.meeting.impl.manager

internal object MuteVideoSkipMessage : () -> String {
    override fun invoke(): String = "skip muteVideo, not support video"
}

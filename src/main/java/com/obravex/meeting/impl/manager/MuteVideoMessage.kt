/*
 * Supplies a deferred mute-video log line of the name and mute flag.
 */
package com.obravex.meeting.impl.manager

internal class MuteVideoMessage(
    private val name: String,
    private val isMute: Boolean
) : () -> String {
    override fun invoke(): String {
        return "muteVideo " + name + " " + isMute
    }
}

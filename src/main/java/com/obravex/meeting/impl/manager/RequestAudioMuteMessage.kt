/*
 * Supplies a deferred requestAudioMute log line of the name and mute flag.
 */
package com.obravex.meeting.impl.manager

internal class RequestAudioMuteMessage(
    private val name: String,
    private val isMute: Boolean
) : () -> String {
    override fun invoke(): String {
        return "requestAudioMute " + name + " " + isMute
    }
}

/*
 * Supplies a deferred mute-audio log line joining the name, mute flag, operation and messageId.
 */
package com.obravex.meeting.impl.manager

internal class MuteAudioMessage(
    private val name: String,
    private val isMute: Boolean,
    private val operation: String,
    private val messageId: String
) : () -> String {
    override fun invoke(): String {
        // Two spaces come before messageId in the output.
        return "muteAudio " + name + " " + isMute + " " + operation + "  messageId:" + messageId
    }
}

/*
 * Builds a lazily evaluated log line for an audio focus change, including the current adjust and
 * audio status flags.
 */
package com.obravex.meeting.impl.manager

internal class AudioFocusChangedLog (
    private val focusChange: Int,
    private val adjustStatus: Boolean,
    private val audioStatus: Boolean
) : () -> String {
    override fun invoke(): String {
        return "on audio focus changed, $focusChange " +
                "adjustStatus:$adjustStatus " +
                "audioStatus:$audioStatus"
    }
}

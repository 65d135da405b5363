/*
 * Lazily builds a log line that names only the audio focus change code.
 */
package com.obravex.meeting.impl.manager

internal class AudioFocusChangedRetryLog (
    private val focusChange: Int
) : () -> String {
    override fun invoke(): String {
        return "on audio focus changed, $focusChange"
    }
}

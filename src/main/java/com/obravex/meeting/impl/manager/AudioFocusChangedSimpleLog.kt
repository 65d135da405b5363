/*
 * Produces a log line holding just the focus change value when invoked.
 */
package com.obravex.meeting.impl.manager

internal class AudioFocusChangedSimpleLog (
    private val focusChange: Int
) : () -> String {
    override fun invoke(): String {
        return "on audio focus changed, $focusChange"
    }
}

/*
 * Stateless singleton that supplies the fixed log text about setting the audio auto-change
 * listener.
 */
package com.obravex.meeting.impl.manager

internal object AutoAdjustAudioSetLog : () -> String {
    override fun invoke(): String {
        return "set audio auto change listener"
    }
}

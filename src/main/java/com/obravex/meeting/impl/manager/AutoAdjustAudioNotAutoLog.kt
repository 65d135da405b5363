/*
 * Fixed log text supplier; it is a shared object, so it carries no state.
 */
package com.obravex.meeting.impl.manager

internal object AutoAdjustAudioNotAutoLog : () -> String {
    override fun invoke(): String {
        return "user set not auto adjust audio"
    }
}

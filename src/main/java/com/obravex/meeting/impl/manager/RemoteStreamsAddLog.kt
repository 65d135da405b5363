/*
 * Constant log text for a batch of remote streams being added.
 */
package com.obravex.meeting.impl.manager

internal object RemoteStreamsAddLog : () -> String {
    override fun invoke(): String {
        return "on remote streams add "
    }
}

/*
 * A shared object that returns a fixed log line for a failed config update.
 */
package com.obravex.meeting.impl.manager

internal object UpdateConfigFailedMessage : () -> String {
    override fun invoke(): String = "update config failed"
}

/*
 * A shared object that returns a fixed log line for an update refused in the wrong state.
 */
package com.obravex.meeting.impl.manager

internal object UpdateConfigWrongStateMessage : () -> String {
    override fun invoke(): String = "update config failed, wrong state"
}

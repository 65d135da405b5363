/*
 * A shared object that returns a fixed log line for a dropped camera action.
 */
package com.obravex.meeting.impl.manager

internal object MuteVideoNoPermissionMessage : () -> String {
    override fun invoke(): String = "drop camera action, as no camera permission"
}

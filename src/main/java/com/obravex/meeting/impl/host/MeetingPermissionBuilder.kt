/*
 * Writes one meeting-level privilege into a JsonBuilder as appointmentPrivilege, an object whose
 * only key is itemName, set to granted.
 */
package com.obravex.meeting.impl.host

import taurus.JsonBuilder

internal class MeetingPermissionBuilder(
    private val itemName: String,
    private val granted: Boolean
) : (JsonBuilder) -> Unit {
    override fun invoke(receiver: JsonBuilder) {
        receiver.put("appointmentPrivilege", receiver.json {
            put(itemName, granted)
        })
    }
}

/*
 * Fills a JsonBuilder with a member UUID and a memberPrivilege object.
 */
package com.obravex.meeting.impl.host

import taurus.JsonBuilder

internal class ClientPermissionPrivilegeBuilder(
    private val clientUuid: String,
    private val operationType: String,
    private val granted: Boolean
) : (JsonBuilder) -> Unit {
    override fun invoke(receiver: JsonBuilder) {
        receiver.put("memberUUID", clientUuid)
        // Unlike ClientPermissionBuilder, the nested object holds only the one entry keyed by
        // operationType and set to granted.
        receiver.put("memberPrivilege", receiver.json {
            put(operationType, granted)
        })
    }
}

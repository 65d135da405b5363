/*
 * Writes the given UUID into a JsonBuilder under the single key masterMemberUUID.
 */
package com.obravex.meeting.impl.host

import taurus.JsonBuilder

internal class MasterMemberUuidBuilder(
    private val clientUuid: String
) : (JsonBuilder) -> Unit {
    override fun invoke(receiver: JsonBuilder) {
        receiver.put("masterMemberUUID", clientUuid)
    }
}

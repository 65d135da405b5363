/*
 * Adds the target member's UUID to the co-host request body.
 */
package com.obravex.meeting.impl.host

import taurus.JsonBuilder

/** Builder for [AMSDKHostManagerImpl.makeCoHost] that sets `masterMemberUUID`. */
internal class MasterMemberBuilder(private val memberUuid: String) : (JsonBuilder) -> Unit {
    /**
     * The UUID string is written as given, without checks.
     */
    override fun invoke(builder: JsonBuilder) {
        builder["masterMemberUUID"] = memberUuid
    }
}

/*
 * Fills a JsonBuilder with one member's UUID and a nested memberPrivilege object copied from the
 * three AMSDKClientPermission flags.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKClientPermission
import taurus.JsonBuilder

internal class ClientPermissionBuilder(
    private val clientUuid: String,
    private val permission: AMSDKClientPermission
) : (JsonBuilder) -> Unit {
    override fun invoke(receiver: JsonBuilder) {
        receiver.put("memberUUID", clientUuid)
        // All three flags are written on every call, whatever their values.
        receiver.put("memberPrivilege") {
            put("unAudioMute", permission.unMuteAudio)
            put("unVideoMute", permission.unMuteVideo)
            put("share", permission.share)
        }
    }
}

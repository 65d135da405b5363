/*
 * Builds a log line for a client permission update from the related client's name and the three
 * flags of the new ClientPermissionState.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.member.AMSDKMeetingClient

internal class ClientPermissionUpdateLog(
    private val relatedClient: AMSDKMeetingClient?,
    private val newPermission: AMSDKHostManagerImpl.ClientPermissionState
) : () -> String {
    override fun invoke(): String {
        // A null relatedClient prints its name as null instead of failing.
        return "===== update client permission: ${relatedClient?.name} ," +
                "unMuteAudio:${newPermission.unMuteAudio} unMuteVideo:${newPermission.unMuteVideo} share:${newPermission.share}"
    }
}

/*
 * Captures a client's permission request, with its timestamp, and forwards it unchanged to the
 * host callback when invoked later.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient

/** Relays a client's permission request to the host callback. */
internal class PermissionRequestedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val client: AMSDKMeetingClient,
    private val permission: AMSDKPermission,
    private val timeStamp: Long
) : Function0<Unit> {
    /**
     * The timestamp is relayed as received, with no conversion here.
     */
    override fun invoke() {
        delegateCall.onPermissionRequested(client, permission, timeStamp)
    }
}

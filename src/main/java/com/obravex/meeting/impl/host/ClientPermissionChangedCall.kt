/*
 * Captures one client permission change and forwards it unchanged to the host callback when
 * invoked later.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient

/** Relays a client permission change to the host callback. */
internal class ClientPermissionChangedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val client: AMSDKMeetingClient,
    private val permission: AMSDKPermission,
    private val granted: Boolean
) : Function0<Unit> {
    /**
     * Runs on whatever thread invokes it, because nothing here switches threads.
     */
    override fun invoke() {
        delegateCall.onClientPermissionChanged(client, permission, granted)
    }
}

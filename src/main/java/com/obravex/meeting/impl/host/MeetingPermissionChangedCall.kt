/*
 * Captures a meeting permission update and forwards it to the host callback when invoked later.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.host.AMSDKPermission

/** Relays a meeting permission change to the host callback. */
internal class MeetingPermissionChangedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val permission: AMSDKMeetingPermission,
    private val changedItems: List<AMSDKPermission>
) : Function0<Unit> {
    /**
     * Sends the permission object and the changed-item list in one call.
     */
    override fun invoke() {
        delegateCall.onMeetingPermissionChanged(permission, changedItems)
    }
}

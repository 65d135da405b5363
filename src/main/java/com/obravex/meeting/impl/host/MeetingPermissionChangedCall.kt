package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.host.AMSDKMeetingPermission

/** Relays a meeting permission change to the host callback. */
internal class MeetingPermissionChangedCall(
    private val delegateCall: AMSDKHostCallBack,
    private val permission: AMSDKMeetingPermission,
    private val changedItems: List<*>
) : Function0<Unit> {
    /**
     * changedItems is untyped (List<*>), so the callback must check element types itself.
     */
    override fun invoke() {
        delegateCall.onMeetingPermissionChanged(permission, changedItems)
    }
}

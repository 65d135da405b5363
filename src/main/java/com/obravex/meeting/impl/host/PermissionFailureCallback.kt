package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKPermission

/**
 * Failure callback for [AMSDKHostManagerImpl.checkClientPermission]; relays the error together with
 * the checked permission to the delegate.
 */
internal class PermissionFailureCallback(
    private val delegate: AMSDKHostManagerImpl.MainThreadPermissionCheckCallBack,
    private val permission: AMSDKPermission
) : Function2<String, String, Unit> {
    /**
     * The permission is added because the two-argument failure lacks it, so the delegate learns
     * which check failed.
     */
    override fun invoke(errCode: String, errMsg: String) {
        delegate.onFailed(permission, errCode, errMsg)
    }
}

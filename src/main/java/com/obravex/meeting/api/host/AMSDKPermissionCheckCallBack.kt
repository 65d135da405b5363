/*
 * The answer to checkClientPermission; both outcomes echo the permission that was checked.
 */
package com.obravex.meeting.api.host

/**
 * 检查自己是否有某项权限的回调
 */
interface AMSDKPermissionCheckCallBack {
    fun onSuccess(permission: AMSDKPermission, granted: Boolean)

    fun onFailed(permission: AMSDKPermission, code: String, errMsg: String?)
}

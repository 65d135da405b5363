/*
 * The answer to getClientPermission: the member's permissions, or an error code and message.
 */
package com.obravex.meeting.api.host

/**
 * 查询成员权限的回调
 */
interface AMSDKClientPermissionCallBack {
    fun onSuccess(permission: AMSDKClientPermission)

    fun onFailed(code: String, errMsg: String?)
}

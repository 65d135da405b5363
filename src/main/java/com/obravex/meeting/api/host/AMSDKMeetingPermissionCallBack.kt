/*
 * The answer to getMeetingPermission; it has a success path only.
 */
package com.obravex.meeting.api.host

/**
 * 查询会议权限的回调
 */
interface AMSDKMeetingPermissionCallBack {
    fun onSuccess(permission: AMSDKMeetingPermission)
}

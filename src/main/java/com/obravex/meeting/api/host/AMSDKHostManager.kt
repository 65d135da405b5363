/*
 * Host operations on members and on the meeting. Changes report through an AMSDKActionCallBack,
 * which is optional only for setClientPermission and requestPermission. Queries answer through
 * their own callback types.
 */
package com.obravex.meeting.api.host

import com.obravex.meeting.api.AMSDKActionCallBack

/**
 * 主持人管理：成员与会议权限、联席主持人、会议锁定
 */
interface AMSDKHostManager {

    /**
     * Sets the listener for host events.
     */
    fun setHostCallBack(callBack: AMSDKHostCallBack)

    /** 是否有主持人在会中 */
    fun hasHostJoined(): Boolean

    /** 设置成员权限 */
    fun setClientPermission(clientUuid: String, permission: AMSDKClientPermission, callBack: AMSDKActionCallBack?)

    /** 设置成员的单项权限 */
    fun setClientPermission(clientUuid: String, permission: AMSDKPermission, granted: Boolean, callBack: AMSDKActionCallBack?)

    /** 设置会议的单项权限 */
    fun setMeetingPermission(permission: AMSDKPermission, granted: Boolean, callBack: AMSDKActionCallBack)

    /** 设为联席主持人 */
    fun makeCoHost(memberUuid: String, callBack: AMSDKActionCallBack)

    /** 取消联席主持人 */
    fun removeCoHost(clientUuid: String, callBack: AMSDKActionCallBack)

    /**
     * Answers through onSuccess with an AMSDKClientPermission, or through onFailed with a code and
     * message.
     */
    fun getClientPermission(clientUuid: String, callBack: AMSDKClientPermissionCallBack)

    /** 检查自己是否有某项权限 */
    fun checkClientPermission(permission: AMSDKPermission, callBack: AMSDKPermissionCheckCallBack)

    /**
     * The callback has only a success method, so a failed query has no way to report back.
     */
    fun getMeetingPermission(callBack: AMSDKMeetingPermissionCallBack)

    /**
     * The result comes through the required callback's onSuccess or onFailed.
     */
    fun lockMeeting(callBack: AMSDKActionCallBack)

    /**
     * Undoes lockMeeting and reports through the same kind of required callback.
     */
    fun unlockMeeting(callBack: AMSDKActionCallBack)

    /** 向主持人申请权限 */
    fun requestPermission(permission: AMSDKPermission, callBack: AMSDKActionCallBack?)
}

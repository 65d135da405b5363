package com.obravex.meeting.api.host

import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * 主持人功能回调
 */
interface AMSDKHostCallBack {
    /**
     * 用户申请/回收权益，只有在主持人状态下才会有回调 <br/>
     *
     * - [com.obravex.meeting.api.startup.AMSDKMeeting.setHostCallBack] 回调
     *
     *
     * @param client 申请权限用户
     * @param permission 权限
     * @param timeStamp 申请时间戳（回收时该参数无效）
     */
    fun onPermissionRequested(
        client: AMSDKMeetingClient,
        permission: AMSDKPermission,
        timeStamp: Long
    )

    /**
     * 会议权益变化 <br/>
     *
     * - [com.obravex.meeting.api.startup.AMSDKMeeting.setHostCallBack] 回调
     *
     * @param permission 有权益时打开接口，无权益时关闭
     * @param changedItems 变更项
     */
    fun onMeetingPermissionChanged(
        permission: AMSDKMeetingPermission,
        changedItems: List<AMSDKPermission>
    )

    /**
     * 成员权益回收/授权
     *
     * - [com.obravex.meeting.api.startup.AMSDKMeeting.setHostCallBack] 回调
     *
     *
     * @param client 会控成员
     * @param permission 权益项
     * @param granted 开启有权益, 关闭为回收
     */
    fun onClientPermissionChanged(
        client: AMSDKMeetingClient,
        permission: AMSDKPermission,
        granted: Boolean
    )

    /**
     * 会议锁定/解锁 <br/>
     *
     * - [com.obravex.meeting.api.startup.AMSDKMeeting.setHostCallBack] 回调
     *  @param lockStatus 会议锁定状态 true: 会议已经上锁  <br/>
     *                                  false: 会议已经解锁
     */
    fun onMeetingLockStatusChanged(lockStatus: Boolean)

    /**
     * 主持人变更
     *
     * - [com.obravex.meeting.api.startup.AMSDKMeeting.setHostCallBack] 回调
     */
    fun onHostChanged(client: AMSDKMeetingClient)

    /**
     * 主持人加入会议
     *
     * - [com.obravex.meeting.api.startup.AMSDKMeeting.setHostCallBack] 回调
     */
    fun onHostJoined(client: AMSDKMeetingClient)
    /**
     * 会控消息tip
     * - [com.obravex.meeting.imp.imp.HostImpl.onHostRemindMessage] 回调
     * @param msg 见msgTip
     */
    fun onHostRemindMessage(msg: AMSDKRemindMessage) {}
    /**
     * 摄像头视频展示变化回调
     *
     * @param clients 摄像头发生变化的成员列表
     * @param hidden 是否隐藏
     */
    fun onClientVisibilityChanged(clients: List<AMSDKMeetingClient>, hidden: Boolean) {}
}

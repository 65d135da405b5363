package com.obravex.meeting.api

import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * 会议状态回调
 */
abstract class AMSDKMeetingCallBack : AMSDKClientStatusChangeListener {
    /**
     * 接受频道上的实时消息
     *
     * @param msg
     */
    open fun onChannelMessage(msg: String) {}

    /**
     * 会议成功加入
     */
    abstract fun onMeetingJoined()

    /**
     * 会议结束
     *
     * @param reason
     */
    abstract fun onMeetingFinish(code: AMSDKFinishCode, reason: String?)

    /**
     * 会议错误
     */
    abstract fun onError(code: AMSDKErrorCode?, reason: String?)

    /**
     * 推流状态变化
     *
     * @param streamActive
     */
    open fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {}

    /**
     * 分享屏幕状态变化
     *
     * @param status
     */
    open fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {}

    /**
     * 接收到会议命令
     *
     * @param command
     */
    open fun onReceiveMeetingCommand(command: String?) {}

    /**
     * 会议状态变化告知
     *
     * @param status
     */
    open fun onMeetingStatusChange(status: AMSDKMeetingStatus) {}

    /**
     * 出现啸叫
     */
    open fun onWhistlingNoiseStatusChange() {}

    /**
     * 分享屏幕错误
     *
     * @param code
     * @param msg
     */
    open fun onShareScreenError(code: String, msg: String?) {}

    /**
     * 收到被禁音命令
     *
     * @param mute
     */
    open fun onReceiveAudioMute(requester: AMSDKMeetingClient, mute: Boolean) {}

    /**
     * 收到远端配置值变化通知
     * @param configKey
     * @param configValue
     * @param relatedMemberUuid
     */
    open fun onRemoteConfigChanged(configKey: String, configValue: String?, relatedMemberUuid: String?) {}

    /**
     * 收到对端消息(聊天消息)
     * @param msg
     */
    open fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient?) {}
}

/*
 * Lets the app ask to take over a meeting-room device. askForRob reports the request on its action
 * callback, and onRobResult reports the room name and whether the request was accepted.
 */
package com.obravex.meeting.api.plugins

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * 会议室设备：抢占会议室
 */
interface AMSDKRoomManager {

    fun setCallBack(callback: AMSDKRoomCallBack?)

    /** 请求抢占会议室 roomClient */
    fun askForRob(roomClient: AMSDKMeetingClient, callBack: AMSDKActionCallBack?)

    /**
     * 会议室事件回调
     */
    interface AMSDKRoomCallBack {
        /** 抢占结果，client 为会议室成员，找不到时为 null */
        fun onRobResult(client: AMSDKMeetingClient?, roomName: String, accept: Boolean)
    }
}

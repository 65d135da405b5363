package com.obravex.meeting.api.member

/**
 * 成员状态、成员列表变化监听
 */
interface AMSDKClientStatusChangeListener {
    /**
     * 成员状态变化
     */
    fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent)

    /**
     * 成员列表变化
     */
    fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent)
}

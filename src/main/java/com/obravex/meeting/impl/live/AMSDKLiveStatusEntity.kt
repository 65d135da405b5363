/*
 * Parsed live status message; any field the message omits keeps 0 or null.
 */
package com.obravex.meeting.impl.live

import com.obravex.meeting.api.utils.AMSDKProguardKeep
import java.io.Serializable

/**
 * 直播状态消息体：eventId 为事件类型，开始时带 startTime，结束时带统计 countVO（JSON 串）
 */
class AMSDKLiveStatusEntity : AMSDKProguardKeep, Serializable {
    var eventId: Int = 0
    var startTime: Long = 0
    var countVO: String? = null
}

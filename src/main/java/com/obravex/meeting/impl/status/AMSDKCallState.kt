/*
 * Integer flags parsed from the server; each starts at 0, meaning no, until a value is set.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.api.utils.AMSDKProguardKeep
import java.io.Serializable

/**
 * 成员通话状态，各字段为 1 表示是
 */
class AMSDKCallState : AMSDKProguardKeep, Serializable {
    var hasVideo: Int = 0
    var talking: Int = 0
    var mute: Int = 0
    var vmute: Int = 0
    var online: Int = 0
    var ringing: Int = 0
    /** 手机在线 */
    var cellphone: Int = 0
    /** 分机/RTC 在线 */
    var extension: Int = 0
}

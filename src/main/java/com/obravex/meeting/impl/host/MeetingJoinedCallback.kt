/*
 * Singleton two-string callback; one shared instance serves every caller.
 */
package com.obravex.meeting.impl.host

// 空回调，忽略两个参数
internal object MeetingJoinedCallback : (String, String) -> Unit {
    override fun invoke(errCode: String, errMsg: String) {
    }
}

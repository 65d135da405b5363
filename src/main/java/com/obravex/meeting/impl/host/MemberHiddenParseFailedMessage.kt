/*
 * Builds a log line for a member-hide notification that failed to parse, printing the hidden flag
 * and member list, either possibly null.
 */
package com.obravex.meeting.impl.host

import com.alibaba.fastjson.JSONArray

internal class MemberHiddenParseFailedMessage(
    private val isHidden: Boolean?,
    private val memberList: JSONArray?
) : () -> String {
    override fun invoke(): String {
        return "parse member hide notify message failed, $isHidden, $memberList"
    }
}

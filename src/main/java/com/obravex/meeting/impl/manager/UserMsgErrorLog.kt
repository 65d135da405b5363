/*
 * Error log line for a user message, naming the message type through its toDesc description.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.member.AMSDKUserMsgType

internal class UserMsgErrorLog (
    private val type: AMSDKUserMsgType
) : () -> String {
    override fun invoke(): String {
        return "onUserMsg ${type.toDesc()} error!"
    }
}

/*
 * Logs a dropped mute request as the origin member UUID pointing to the target member UUID, read
 * when invoked.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.status.AMSDKMuteRequest

internal class DropMuteRequestLog (
    private val msg: AMSDKMuteRequest
) : () -> String {
    override fun invoke(): String {
        return "drop mute request, ${msg.originMemberUUID} -->${msg.targetMemberUUID}"
    }
}

/*
 * Builds a leave-room log line from the internal end code, the original error code, the error
 * message and the joined flag.
 */
package com.obravex.meeting.impl.manager

internal class DispatchLeaveRoomLog (
    private val internalEndCode: String,
    private val originalErrCode: String,
    private val errMsg: String,
    private val meetingJoined: Boolean
) : () -> String {
    override fun invoke(): String {
        return "dispatch leave room, internalLeaveCode:$internalEndCode " +
                "originalErrCode:$originalErrCode " +
                "errMsg:$errMsg " +
                " ${meetingJoined}"
    }
}

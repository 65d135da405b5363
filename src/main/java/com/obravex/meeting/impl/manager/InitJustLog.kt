/*
 * Log line that appends the manager's joined flag, read at the moment the message is invoked.
 */
package com.obravex.meeting.impl.manager

internal class InitJustLog (
    private val initCallBack: AMSDKMeetingManagerImpl.InitCallBack
) : () -> String {
    override fun invoke(): String {
        return "init meeting, just....." + initCallBack.manager.isMeetingJoined
    }
}

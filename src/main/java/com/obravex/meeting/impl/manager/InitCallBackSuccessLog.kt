/*
 * Builds the init-success log line. It reads the host-enabled and meeting-locked flags from the
 * manager's inner status at invocation time and adds the configs from the init result.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

internal class InitCallBackSuccessLog (
    private val initCallBack: AMSDKMeetingManagerImpl.InitCallBack,
    private val result: AMSDKMeetingInitializer.InitialResult
) : () -> String {
    override fun invoke(): String {
        return "init meeting success, " +
                "hostEnabled:${initCallBack.manager.innerStatus.isHostEnabled} " +
                "meetingLocked:${initCallBack.manager.innerStatus.isMeetingLocked} " +
                "configs:${result.configs}"
    }
}

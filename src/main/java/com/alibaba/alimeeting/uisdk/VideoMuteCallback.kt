/*
 * Video mute switch callback: success is ignored, and failure logs the error code and message
 * under the session view model's tag.
 */
package com.alibaba.alimeeting.uisdk

import com.obravex.meeting.api.AMSDKActionCallBack
import taurus.MeetingLogger

class VideoMuteCallback internal constructor() : AMSDKActionCallBack {
    override fun onSuccess() {

    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        MeetingLogger.logError(
            MeetingSessionViewModel.getTag(), "switchVideoMuteState enableVideo failed = $errCode,$errorMsg"
        )
    }
}

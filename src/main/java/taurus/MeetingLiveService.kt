package taurus

import com.alibaba.alimeeting.avmeeting.ui.service.AMUIMeetingAliveService

/*
 * MeetingHelper's calls into the ongoing-meeting notification service. They stand apart from
 * MeetingHelper only while AMUIMeetingAliveService is not yet in the build.
 */

/** Brings up the ongoing-meeting notification service under the meeting's name. */
fun MeetingHelper.startLiveService(meetingName: String?) {
    AMUIMeetingAliveService.startService(TaurusManager.getApplication(), meetingName)
}

/** Takes down the ongoing-meeting notification service. */
fun MeetingHelper.stopLiveService() {
    AMUIMeetingAliveService.stopService(TaurusManager.getApplication())
}

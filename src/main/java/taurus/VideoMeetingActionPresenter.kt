/*
 * Shows the view that a VideoMeetingAction asks for on VideoMeetingActivity, then logs the action
 * as JSON.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity

class VideoMeetingActionPresenter(private val activity: VideoMeetingActivity) {

    
    private val tag: String = "VideoMeetingPresenter"
    

    fun handleAction(videoMeetingAction: VideoMeetingAction<*>?) {
        if (videoMeetingAction != null) {
            // Pre-create is checked first, so an action with both flags set shows only the
            // pre-create view. An action with neither flag set is only logged.
            when {
                videoMeetingAction.needPreCreateView -> {
                    activity.showPreCreate(videoMeetingAction)
                }
                videoMeetingAction.needPreJoinView -> {
                    activity.showPreJoin(videoMeetingAction)
                }
            }
            // Serialization errors are swallowed so that logging cannot interrupt the screen.
            try {
                MeetingLogger.logDebug(
                    tag,
                    "action = " + JSON.toJSONString(videoMeetingAction)
                )
            } catch (exception: java.lang.Exception) {
            }
        } else {
            MeetingLogger.logError(tag, "videoMeetingAction is null")
            return
        }
    }
}

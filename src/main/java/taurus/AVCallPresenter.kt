/*
 * Passes call actions from the call screen to it: a null action is logged and dropped, voice or
 * video call types make the activity show its waiting state, and every non-null action is logged
 * as JSON.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity

class AVCallPresenter(private val activity: AVCallActivity) {
    private val TAG = "AVCallPresenter"

    fun handleAction(videoMeetingAction: AVCallAction?) {
        if (videoMeetingAction == null) {
            MeetingLogger.logError(TAG, "videoMeetingAction is null")
            return
        }

        // 语音拨号接口或视请拨号接口判断
        if (
                TextUtils.equals("voiceCall", videoMeetingAction.createMeetingSetting.meetingType) ||
                TextUtils.equals("videoCall", videoMeetingAction.createMeetingSetting.meetingType)
        ) {
            activity.showWaiting(videoMeetingAction)
        }

        // Serialization errors are swallowed so logging cannot interrupt the action handling.
        try {
            MeetingLogger.logDebug(TAG, "action = ${JSON.toJSONString(videoMeetingAction)}")
        } catch (e: Exception) {

        }
    }
}

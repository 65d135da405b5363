package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity

/**
 * Routes an audio/video call action to the call screen: an outgoing call shows the caller's
 * waiting page.
 */
class AvCallActionPresenter(private val activity: AVCallActivity) {

    private val tag: String = "AvCallActionPresenter"

    fun handleAction(action: AVCallAction?) {
        if (action == null) {
            MeetingLogger.logError(tag, "avCallAction is null")
            return
        }
        activity.showWaiting(action)
        // Serialisation failures are ignored so debug logging cannot interrupt the action.
        try {
            MeetingLogger.logDebug(tag, "action = " + JSON.toJSONString(action))
        } catch (exception: java.lang.Exception) {
        }
    }
}

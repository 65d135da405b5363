/*
 * Handles taps on header menu items: type 0 opens a create-meeting sheet when the context is a
 * FragmentActivity, and any other type opens the meeting list screen. The sheet's choice goes to
 * checkLiveThenCreate, which first sends the user back to a meeting already running, or asks for
 * confirmation when the meeting service instance reports enabled. Only then does
 * launchCreateMeeting build a home-type create action and start the meeting screen with it.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem

class AvMeetingMenuPlugin : HeaderMenuItem.OnMenuClickListener {
    private val TAG = "AvMeetingPlugin"
    override fun onMenuClick(pCtx: Context, data: HeaderMenuItem) {
        if (data.type == 0) {
            // A context that is not a FragmentActivity gets no sheet, but the tap is still logged
            // below.
            if (pCtx is FragmentActivity) {
                // Choice index 1 starts the meeting with the camera on; any other index starts it
                // with the camera off.
                MeetingDialogs.showCreateMeetingSheet(
                        pCtx,
                        null
                ) { which: Int ->
                    checkLiveThenCreate(pCtx, which == 1)
                }
            }
        } else {
            pCtx.startActivity(Intent(pCtx, VideoMeetingListActivity::class.java))
        }
        MeetingLogger.logDebug(TAG, "onMenuClick = ${data.type}")
    }

    fun getDescription(): String {
        return ""
    }

    fun isEnabled(): Boolean {
        return false
    }

    private fun checkLiveThenCreate(activity: Activity, openCameraDefault: Boolean) {
        //不能同时在两个频道进行直播
        if (MeetingSessionManager.isInMeeting()) {
            MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
            MeetingSessionManager.navigateToCurrentMeeting()
            return
        }

        //体验优化：正在直播时点击创建语音直播提示跳转到直播
        var instance = MeetingService.getInstance()
        // Without a FragmentActivity to host the dialog this check is skipped and creation goes
        // ahead directly; after confirming, the service is refreshed before the create flow runs.
        if (instance != null && instance.isEnabled() && activity is FragmentActivity) {
            MeetingDialogs.showTransformMeetingDialog(activity
            ) {
                instance.refresh()
                // 重走本次参会流程
                launchCreateMeeting(activity, openCameraDefault)
            }
            return
        }

        launchCreateMeeting(activity, openCameraDefault)
    }

    private fun launchCreateMeeting(activity: Activity, openCameraDefault: Boolean) {
        // Only the camera flag varies between calls; the other three arguments are fixed.
        val createMeetingSetting = CreateMeetingSetting.createSetting(
                openCameraDefault,
                "",
                "",
                "appBottomModal"
        )

        val action: VideoMeetingAction<CreateMeetingSetting> = VideoMeetingAction
                .generateCreateAction(
                        VideoMeetingAction.AVMEETING_TYPE_HOME, createMeetingSetting
        )

        VideoMeetingActivity.start(activity, action)
    }
}

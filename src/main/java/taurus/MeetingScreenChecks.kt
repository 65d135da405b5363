package taurus

import android.content.Context
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.ui.AVCallEndActivity

/*
 * MeetingHelper's checks before a meeting screen opens.
 */

/**
 * Lets a new meeting screen open only while this device is in no meeting or call: otherwise the
 * user is told so and [callback] gets an error; else it gets true.
 */
fun MeetingHelper.checkCanJoinMeeting(context: Context, action: VideoMeetingAction<*>, callback: SignCallback<Boolean>) {
    if (MeetingSessionManager.isInMeeting() || AvCallManager.isCallActive) {
        val message = if (AvCallManager.isCallActive) {
            context.getString(AppResources4.StringRes.av_already_in_calling)
        } else {
            MeetingSessionManager.getAlreadyInMeetingMessage()
        }
        showToast(context, message)
        callback.onError(null)
        return
    }
    callback.onSuccess(true)
}

/** Closes any call-end screen still open. */
fun MeetingHelper.finishCallEndActivity() {
    AppStateTracker.getInstance().finishActivity(AVCallEndActivity::class.java)
}

/**
 * Asks the host to let this member speak. On success the screens show the pending-request tip
 * until the member is unmuted; a failure is toasted.
 */
fun MeetingHelper.applyTalk(activity: android.app.Activity?, viewModel: com.alibaba.alimeeting.uisdk.MeetingSessionViewModel?) {
    MeetingApiManager.applyForTalk(MeetingSessionManager.getMeetingId(),
        object : SimpleNetworkCallback<com.alibaba.taurus.avmeeting.impl.model.ApplyTalkResp>() {
            override fun onSuccess(result: com.alibaba.taurus.avmeeting.impl.model.ApplyTalkResp?) {
                setApplyTalkTipShown(true)
                showCenteredToast(TaurusManager.getApplication().getString(R.string.av_apply_participant_talk))
                viewModel?.refreshLists()
            }

            override fun onError(error: ApiError) {
                if (activity != null && isActivityAlive(activity)) {
                    showCenteredToast(error.errorMsg)
                }
            }
        })
}

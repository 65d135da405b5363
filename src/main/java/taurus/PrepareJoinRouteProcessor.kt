/*
 * Handles the prepare-join route by opening the meeting screen from the URI query parameters. If a
 * meeting is already running, it shows a toast, returns to that meeting and stops. If
 * MeetingService reports that it is enabled, the join waits for a confirmation dialog, which is
 * shown on the given context or on the top activity, whichever is a FragmentActivity. The dialog's
 * callback refreshes the service and then joins. If no FragmentActivity is available, or the
 * service is off, it joins directly.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity
import android.support.v4.app.FragmentActivity
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ToastUtil
import java.lang.ref.WeakReference

class PrepareJoinRouteProcessor : RouteInterceptor {

    override fun intercept(
        context: Context,
        postcard: Postcard
    ): Boolean {
        val uri = postcard.uri
        return uri != null && TextUtils.equals(
            "/action/avmeeting/prepare_join",
            uri.path
        )
    }

    override fun onInterrupt(
        context: Context,
        postcard: Postcard
    ) {
        if (MeetingSessionManager.isInMeeting()) {
            MeetingHelper.showCenteredToast(
                MeetingSessionManager.getAlreadyInMeetingMessage()
            )
            MeetingSessionManager.navigateToCurrentMeeting()
            return
        }
        val liveImpl = MeetingService.getInstance()
        // The `== true` comparison treats a missing service the same as a disabled one, and both
        // go to the direct join.
        if (liveImpl?.isEnabled() == true) {
            MeetingLogger.logError(
                "AVMeetingProcessor",
                "context = $context"
            )
            if (context is FragmentActivity) {
                MeetingDialogs.showTransformMeetingDialog(
                    context,
                    {
                        liveImpl.refresh()
                        launchJoin(
                            context,
                            postcard
                        )
                    })
                return
            }
            // This fallback is used when the route was started from a non-FragmentActivity
            // context; only the dialog is shown on the top activity, while the join still uses the
            // original context.
            val topActivity: WeakReference<Activity>? =
                AppStateTracker.getInstance().getTopActivity()
            if (topActivity != null && topActivity.get() is FragmentActivity) {
                MeetingDialogs.showTransformMeetingDialog(
                    topActivity.get() as FragmentActivity,
                    {
                        liveImpl.refresh()
                        launchJoin(
                            context,
                            postcard
                        )
                    })
                return
            }
        }
        // Reached when the service is off or missing, or when no FragmentActivity could host the
        // dialog; in that case the join happens without asking.
        launchJoin(
            context,
            postcard
        )
    }

    /**
     * postcard.uri is not null here, because intercept only claims postcards that have a URI.
     * Parameters that are absent become null in the model.
     */
    private fun launchJoin(context: Context, postcard: Postcard) {
        val meetingListModel = MeetingListModel()
        meetingListModel.meetingCode = postcard.uri.getQueryParameter("meetingCode")
        meetingListModel.userName = postcard.uri.getQueryParameter("userName")
        meetingListModel.avatar = postcard.uri.getQueryParameter("avatar")
        meetingListModel.title = postcard.uri.getQueryParameter("title")
        meetingListModel.meetingType = postcard.uri.getQueryParameter("meetingType")
        // Only meetingCode and meetingType are checked, so a join can go ahead without a user
        // name, avatar or title.
        if (isValidModel(meetingListModel)) {
            val action: VideoMeetingAction<MeetingListModel> =
                VideoMeetingAction.generateJoinAction(
                    VideoMeetingAction.AVMEETING_JOIN_TYPE_INTERACTIVE_CARD_RESERVE,
                    meetingListModel
                )
            VideoMeetingActivity.start(
                context,
                action
            )
        } else {
            // The toast uses the application context, so it still shows when the router context is
            // not an Activity.
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(R.string.avmeeting_router_data_invalid)
            )
        }
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so a parameter that is missing and one given
     * empty are both rejected.
     */
    private fun isValidModel(meetingListModel: MeetingListModel): Boolean {
        if (TextUtils.isEmpty(meetingListModel.meetingCode)) {
            MeetingLogger.logError("AVMeetingProcessor", "meetingCode is empty")
            return false
        }
        if (TextUtils.isEmpty(meetingListModel.meetingType)) {
            MeetingLogger.logError("AVMeetingProcessor", "meetingType is empty")
            return false
        }
        return true
    }
}

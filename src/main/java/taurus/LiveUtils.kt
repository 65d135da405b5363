/*
 * Shared helpers for the live-meeting screens: a clock-style duration formatter, a centered toast,
 * three confirm dialogs built on ConfirmDialogFragment, dp-to-pixel conversion and choice of a
 * ViewModel factory. All the dialogs show under the tag "leave_dialog" and take their text from
 * MeetingResources strings. The leave dialog finishes the activity itself, while the other two
 * hand confirmation to a lambda the caller supplies.
 */
package taurus

import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.live.ui.AvLiveSessionActivity
import com.alibaba.taurus.avmeeting.live.ui.dialog.ConfirmDialogFragment
import com.alibaba.taurus.avmeeting.live.viewmodel.MeetingLiveViewModel

object LiveUtils {
    /**
     * 格式化计时器时间
     */
    fun formatDuration(second: Long): String {
        // Example: 3725 s gives sec 5, minute 62 % 60 = 2 and hour 1, so the result is "01:02:05";
        // 125 s has hour 0 and gives "02:05".
        val sec = second % 60
        val minute = (second / 60) % 60
        // Hours wrap at 24, so 90000 s gives hour 25 % 24 = 1 and formats as "01:00:00".
        val hour = (second / 3600) % 24
        val minStr: String
        val hourStr: String
        minStr = String.format("%02d:%02d", minute, sec)
        return if (hour > 0){
            hourStr = String.format("%02d:%02d:%02d", hour, minute, sec)
            hourStr
        } else {
            minStr
        }
    }


    /**
     * 显示小黑条
     */
    fun showToast(message: String?) {
        // The toast is shown on the application context, so it does not depend on any activity
        // being alive; the three zeros are the offsets and duration passed through to ToastUtil.
        ToastUtil.showToastWithGravity(
            TaurusManager.getApplication(), message,
            Gravity.CENTER, 0, 0, 0
        )
    }

    fun showConfirmDialog(
        activity: FragmentActivity,
        content: String?,
        onConfirm: () -> Unit
    ) {
        ConfirmDialogFragment().apply {
            setTitle(
                if (TextUtils.isEmpty(content)) activity.getString(MeetingResources.string.meeting_transform_network_error) else content!!
            )
            setPositiveText(activity.getString(MeetingResources.string.meeting_live_common_ok))
                .setRightClickListener(View.OnClickListener {
                    onConfirm()
                })
                .show(activity, "leave_dialog")
        }
    }

    /**
     * 显示离开会议确认弹窗
     */
    fun showLeaveDialog(
        activity: FragmentActivity,
        meetingLiveViewModel: MeetingLiveViewModel
    ) {
        val fragment = ConfirmDialogFragment()
        fragment.setMessage(activity.getString(MeetingResources.string.meeting_leave_confirm_content_live))
            .setTitle(activity.getString(MeetingResources.string.meeting_leave_confirm_title_live))
        fragment.setNegativeText(activity.getString(MeetingResources.string.meeting_live_common_cancel))
            .setPositiveText(activity.getString(MeetingResources.string.meeting_live_common_ok))
            .setRightClickListener(View.OnClickListener {
                LiveLogger.warn("LiveUtils", "hangupSelf onClick ${activity.toString()}")
                // The leaving flag is set before finish(), so it is already true while the
                // activity tears down.
                if (activity is AvLiveSessionActivity) {
                    activity.leaving = true
                }
                activity.finish()
            }).show(activity, "leave_dialog")
    }

    /**
     * 显示新开直播弹窗
     */
    fun showNewLivingDialog(
        activity: FragmentActivity,
        onConfirm: () -> Unit
    ) {
        val fragment = ConfirmDialogFragment()
        fragment.setTitle(activity.getString(MeetingResources.string.meeting_transform_new_living))
        fragment.setNegativeText(activity.getString(MeetingResources.string.meeting_live_common_cancel))
            .setPositiveText(activity.getString(MeetingResources.string.meeting_live_common_ok))
            .setRightClickListener(View.OnClickListener {
                onConfirm()
            })
            .setLeftClickListener(View.OnClickListener {
                activity.finish()
            })
            .show(activity, "leave_dialog")
    }

    fun dpToPx(context: Context?, dp: Float):Int{
        var px = dp
        // Without a context or resources, dp is returned truncated and unscaled, so 2.5 dp becomes
        // 2.
        if (context == null || context.resources == null) return px.toInt()
        val scale = context.resources.displayMetrics?.density ?: return px.toInt()
        // Adding 0.5 rounds to the nearest pixel before truncation: 2 dp at density 3 gives 6.5,
        // which becomes 6.
        px = (dp * scale + 0.5f)
        return px.toInt()
    }

    fun getViewModelFactory(activity: FragmentActivity): ViewModelProvider.Factory{
        // Prefers the factory that AvLiveSessionActivity holds; any other activity, or one without
        // a factory, gets the application-wide AndroidViewModelFactory.
        if (activity is AvLiveSessionActivity){
            if (activity.viewModelFactory != null) {
                return activity.viewModelFactory
            }
        }
        return ViewModelProvider.AndroidViewModelFactory.getInstance(TaurusManager.getApplication())
    }
}

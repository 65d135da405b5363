/*
 * Builds and starts the intent that opens the meeting session activity, with the join config
 * attached as an extra. The request code comes from that activity's resume count.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.alimeeting.avmeeting.ui.activity.AvMeetingNewSessionActivity
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig

class MeetingLauncher {
    companion object {
        fun getRequestCode(): Int {
            return AvMeetingNewSessionActivity.getResumeCount()
        }
        /**
         * Any context that is not an Activity, including null, gets FLAG_ACTIVITY_NEW_TASK,
         * because Android requires a new task to start an activity from outside one.
         */
        fun createIntent(joinConfig: AliMeetingJoinConfig, context: Context?) : Intent {
            val launcher = Intent(
                context, AvMeetingNewSessionActivity::class.java
            )
            if (context !is Activity) {
                launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            launcher.putExtra("JOIN_MEETING_CONFIG", joinConfig)
            return launcher
        }

        /**
         * A null context starts nothing and throws nothing.
         */
        fun start(joinConfig: AliMeetingJoinConfig, context: Context?) {
            context?.let {
                it.startActivity(createIntent(joinConfig, it))
            }
        }
    }
}

package taurus

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

/**
 * Helpers shared by the meeting managers and screens; holds the log tag they write under.
 */
object MeetingHelper {
    private const val TAG = "AVMeetingHelper"

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getTag(): String {
        return TAG
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun isSamsungDevice(): Boolean {
        return "samsung".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    /**
     * Runs the action on the main thread: at once when already there, else posted.
     */
    @JvmStatic
    fun postOnMainThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            mainHandler.post(action)
        }
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        if (message.isNullOrEmpty()) return
        postOnMainThread(Runnable { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() })
    }

    /**
     * A short toast in the middle of the screen, shown through the application context.
     */
    @JvmStatic
    fun showCenteredToast(message: String?) {
        if (message.isNullOrEmpty()) return
        postOnMainThread(Runnable {
            val toast = Toast.makeText(TaurusManager.getApplication(), message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        })
    }
}

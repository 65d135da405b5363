/*
 * Shows a loading screen by starting TaurusLoadingActivity and hides it by finishing that
 * activity, with isLoading preventing duplicate calls. show and dismiss post to the main handler
 * when called from another thread, so both Now methods run on the main thread. showNow does
 * nothing unless the app state is foreground. dismissNow finishes only an activity that is
 * currently on top. The callback given to show is run by dismissWithCallback.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.uikit.loading.TaurusLoadingActivity

object TaurusLoading {
    /**
     * Kept from a successful show until dismissNow finishes the activity.
     */
    private var pendingCallback: DismissCallback? = null

    private var isLoading = false

    fun show(callback: DismissCallback?) {
        if (!isOnMainThread) {
            ThreadPool.getMainHandler().post { showNow(callback) }
        } else {
            showNow(callback)
        }
    }

    fun dismiss() {
        if (!isOnMainThread) {
            ThreadPool.getMainHandler().post { dismissNow() }
        } else {
            dismissNow()
        }
    }

    /**
     * Runs the stored callback and then dismisses on the calling thread, without posting to the
     * main handler.
     */
    fun dismissWithCallback() {
        if (pendingCallback != null) {
            pendingCallback!!.onDismiss()
        }
        dismissNow()
    }

    private val isOnMainThread: Boolean
        get() = Looper.getMainLooper().thread == Thread.currentThread()

    private fun showNow(callback: DismissCallback?) {
        if (isLoading) {
            TaurusLogger.warn("Utils", "TaurusLoading", "do not call show() twice!")
            return
        }
        val appStateTracker = AppStateTracker.getInstance()
        // 1 is the foreground state
        if (appStateTracker.appState != 1) {
            TaurusLogger.warn(
                "Utils",
                "TaurusLoading",
                "app is not foreground, so won't show loading"
            )
            return
        }
        isLoading = true
        pendingCallback = callback
        val intent =
            Intent(TaurusManager.getApplication() as Context, TaurusLoadingActivity::class.java)
        // NEW_TASK is needed because the activity is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        TaurusManager.getApplication().startActivity(intent)
    }

    private fun dismissNow() {
        if (!isLoading) {
            TaurusLogger.warn("Utils", "TaurusLoading", "do not call dismiss() twice!")
            return
        }
        // The flag is cleared before the top-activity check, so a later show() can proceed even
        // when this call returns early.
        isLoading = false
        val activity = AppStateTracker.getInstance().topActivity
        if (activity?.get() == null || activity.get() !is TaurusLoadingActivity) {
            TaurusLogger.warn(
                "Utils",
                "TaurusLoading",
                "TaurusLoadingActivity is not disappear, so won't dismiss loading"
            )
            return
        }

        pendingCallback = null
        (activity.get() as TaurusLoadingActivity).finish()
    }

    interface DismissCallback {
        fun onDismiss()
    }
}

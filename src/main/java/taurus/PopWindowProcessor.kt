/*
 * Shows the home page's start-up prompts in one pass: guide, pop window, notification prompt,
 * gesture guide unless disabled, and task dialog. It does not wait for any of them and continues
 * the flow at once with both flags false.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.alibaba.taurus.R
import taurus.GuideManager4.showGuideIfNeeded

class PopWindowProcessor : IntentProcessor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        TaurusLogger.debug("taurusHome", getTag(), "PopWindowProcessor")
        // The cast throws ClassCastException if the context is not a FragmentActivity.
        showPopWindows(context as FragmentActivity)
        callback(false, false, intent)
    }

    private fun showPopWindows(activity: FragmentActivity) {
        showGuideIfNeeded()
        if (activity.intent != null) {
            // The isLoginIn extra, defaulting to false, tells the pop window manager whether this
            // start follows a login; a null intent is treated as false.
            PopWindowManager.showPopIfEligible(activity.intent.getBooleanExtra("isLoginIn", false))
        } else {
            PopWindowManager.showPopIfEligible(false)
        }

        val notificationGuard = TaurusSdk.getService(NotificationGuard::class.java)
        notificationGuard?.showNotificationPrompt(activity)

        //关闭首页自动弹出的手势校验
        if (!SettingUtil.getBoolean(R.string.disable_gesture_verify, false)) {
            // Runs only while the disable_gesture_verify setting is false, which is its default.
            TaurusSdk.getService(AuthFlow::class.java)?.showGuide(activity)
        }
        DialogManager.getInstance().show(activity, "task")
    }

    override fun getTag(): String {
        return "PopWindowProcessor"
    }

    override fun getHookPoint(): String {
        return "onlyOnCreate"
    }
}

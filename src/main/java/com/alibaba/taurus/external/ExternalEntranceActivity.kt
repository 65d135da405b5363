/*
 * Draws nothing; it only routes intents arriving from outside the app. Intents from onCreate and
 * onNewIntent both go through processExternalIntent. Cold launch is when no running task has
 * HomeActivity at its base; the intent is then forwarded to the home route and the activity
 * finishes. Otherwise a CastServiceController is shown while ExternalEntranceUtils.dispatch
 * handles the intent. Its callback dismisses the controller, falls back to home unless a cast
 * happened or the meeting-confirm screen is on top, then finishes with no animation. Any throwable
 * is logged and the activity finishes.
 */
package com.alibaba.taurus.external

import android.app.ActivityManager
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.activity.HomeActivity
import com.alibaba.taurus.config.ConfigService
import taurus.CastServiceController
import taurus.ExternalEntranceUtils
import taurus.Router
import taurus.TaurusLog2
import taurus.TaurusLogger
import taurus.TaurusSdk

/**
 * 仅用于转接页面事件，不需要渲染内容
 */
class ExternalEntranceActivity : BaseActivity() {

    /**
     * Shown before dispatch and dismissed inside the dispatch callback, so both calls act on this
     * same instance.
     */
    private val dispatcher = CastServiceController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processExternalIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        TaurusLog2.logDebug("ExternalEntranceActivity", "intent type:${intent.type}")
        // A reused instance handles each new intent exactly as onCreate handles the first.
        processExternalIntent(intent)
    }

    private fun processExternalIntent(intent: Intent) {
        try {
            if (isColdLaunch()) {
                TaurusLogger.debug("taurusHome", "ExternalEntranceActivity", "isColdLaunch intent = $intent")
                navigateHome(intent)
                // INITIALIZED is the lowest state above DESTROYED, so this skips finish only when
                // the activity is already destroyed.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    finish()
                }
                return
            }
            TaurusLogger.debug("taurusHome", "ExternalEntranceActivity", "isHotLaunch intent = $intent")
            dispatcher.show(this@ExternalEntranceActivity, null)
            // The lifecycle check inside the callback guards the case where the activity is
            // already destroyed by the time the callback runs.
            ExternalEntranceUtils.dispatch(this@ExternalEntranceActivity, intent) { hasCast: Boolean ->
                dispatcher.dismiss()
                // Home is opened only when nothing was cast and the hot-launch meeting case does
                // not apply.
                if (!hasCast && !isHotLaunchMeeting()) {
                    navigateHome(intent)
                }
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
        } catch (e: Throwable) {
            TaurusLog2.logException("ExternalEntranceActivity", "handleExternalIntent:", e)
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                finish()
            }
        }
    }

    private fun navigateHome(intent: Intent) {
        // Copies data, action, extras and type from the external intent onto the home postcard,
        // each only when non-null; type and a marker flag travel under their own keys.
        var postcard = Router.getInstance().build("/common/home.html")
        intent.data?.run {
            postcard.setUri(this)
        }
        intent.action?.run {
            postcard.withAction(this)
        }
        intent.extras?.run {
            postcard.with(this)
        }
        intent.type?.run {
            postcard.withString("ZhEnGWuDiNgDiNgInTeNtTyPe", this)
        }
        postcard.withBoolean("ZhEnGWuDiNgDiNgIsBeSt", true)
        try {
            // CLEAR_TASK only takes effect together with NEW_TASK, so both are set to make home
            // the root of a fresh task.
            postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            postcard.navigation()
            overridePendingTransition(0, 0)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    // 首页不在任何任务栈底部时视为冷启动
    private fun isColdLaunch(): Boolean {
        return try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The limit of 10000 effectively asks for every task. The loop stops at the first task
            // whose base activity is HomeActivity. Any exception makes the check report a cold
            // launch.
            val taskInfoList = am.getRunningTasks(10000)
            var stackTaskExist = false
            var index = 0
            val size = taskInfoList.size
            while (index < size) {
                if (HomeActivity::class.java.name == taskInfoList[index].baseActivity?.className) {
                    stackTaskExist = true
                    break
                }
                index++
            }
            !stackTaskExist
        } catch (e: Throwable) {
            true
        }
    }

    private fun isHotLaunchOptimizeEnabled(): Boolean {
        // Returns false when ConfigService is unavailable; when the service exists but lacks the
        // key, it defaults to true.
        return TaurusSdk.getService(ConfigService::class.java)?.getBoolean("enable_hot_launch_meeting_optimize", true) ?: false
    }

    private fun isHotLaunchMeeting(): Boolean {
        AppStateTracker.getInstance().getTopActivity()?.get()?.let { top ->
            TaurusLogger.debug("taurusHome", "ExternalEntranceActivity", "isHotLaunch top = ${top.localClassName}")
            // Matches by substring of the top activity's local class name, and only counts when
            // the optimisation switch is also on.
            return (top.localClassName.contains("VideoMeetingConfirmActivity")
                && isHotLaunchOptimizeEnabled())
        }
        return false
    }

    companion object

}

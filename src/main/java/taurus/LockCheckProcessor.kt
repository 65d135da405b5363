/*
 * Decides at launch whether the user must unlock the app and, if so, runs the unlock. A listener
 * registered in init tracks foreground and background transitions in two flags, which shouldHandle
 * reads and resets. The lock is skipped for intents marked as coming from login or a finished
 * share. It is also skipped when the app has stayed in the foreground, unless a notification link
 * arrives while a lock screen is open. process prefers an enabled lock extension and otherwise
 * uses the AuthFlow service, each reporting through its own callback class.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.activity.HomeActivity
import com.alibaba.taurus.config.ConfigService
import com.obravex.patternlock.PatternLockAuthActivity
import com.obravex.patternlock.fingerprint.FingerPrintAuthActivity

internal class LockCheckProcessor : IntentProcessor {
    /**
     * Cleared by onAppBackground and by the config-enabled branch of shouldHandle. Set by
     * shouldHandle when it decides to lock, and by onAppForeground when the top activity is not
     * home or a lock screen.
     */
    private var isForegroundAlways = false
    /**
     * Set true on each foreground event and never cleared in this class, so it only marks that a
     * foreground event has happened.
     */
    private var nowIsForegroundAlways = false
    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent?) -> Unit) {
        val lockExtension = ServiceLocator2.getInstance().getPlugin(
            LockExtension::class.java
        )
        // The extension path runs only when the plugin exists, is enabled and isRegistered returns
        // false for it; otherwise AuthFlow is used.
        if (lockExtension != null && !ServiceLocator2.getInstance().isRegistered(lockExtension)
            && lockExtension.isEnabled
        ) {
            // use lock extension for authentication
            lockExtension.authenticate(context, LockExtensionCallback(callback, intent))
        } else {
            val authFlow = TaurusSdk.getService(AuthFlow::class.java)
            if (authFlow != null) {
                // context is cast to Activity, so a non-Activity context throws ClassCastException
                // here.
                authFlow.verify(context as Activity, AppLaunchVerifyCallback(callback, intent, context))
            } else {
                // Without any authentication service the step reports false, false and the chain
                // continues.
                callback(false, false, intent)
            }
        }
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        var isLoginIn = false
        // If reading an extra throws, isShareFinish is forced false in the catch and isLoginIn
        // keeps its false default unless it was read first.
        var isShareFinish: Boolean
        try {
            isLoginIn = intent.getBooleanExtra("isLoginIn", false)
            isShareFinish = intent.getBooleanExtra("SHARE_FINISH", false)
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("taurusHome", "LockCheckProcessor", "handleIntent", e)
            isShareFinish = false
        }
        val configService = TaurusSdk.getService(
            ConfigService::class.java
        )
        // The config flag defaults to true, so this branch runs unless the config service is
        // missing or returns false.
        if (configService != null && configService.getBoolean(
                "app_config",
                "disable_shell_start_v2",
                true
            )
        ) {
            // In this branch a login intent skips the lock only if the user is also logged in; the
            // else branch trusts the extra alone.
            if (isLoginIn && LoginManager.getInstance().isLoggedIn) {
                TaurusLogger.debug("taurusHome", "LockCheckProcessor", "是登录成功进来的 不需要唤起手势锁")
                return false
            }
            if (isShareFinish) {
                TaurusLogger.debug("taurusHome", "LockCheckProcessor", "是分享成功进来的 不需要唤起手势锁")
                return false
            }
            TaurusLogger.debug("taurusHome", "LockCheckProcessor", "isForegroundAlways 设为false")
            // Clearing the flag here makes the check below false in this branch, so reaching it
            // always ends in returning true.
            isForegroundAlways = false
        } else {
            if (isLoginIn) {
                TaurusLogger.debug("taurusHome", "LockCheckProcessor", "是登录成功进来的 不需要唤起手势锁")
                return false
            }
            if (isShareFinish) {
                TaurusLogger.debug("taurusHome", "LockCheckProcessor", "是分享成功进来的 不需要唤起手势锁")
                return false
            }
        }
        // Example: with the config branch off and a foreground event whose top activity was not
        // home or a lock screen, both flags are true. The lock is then skipped unless
        // checkNotificationLock finds a notification link with a lock screen open. After a
        // background event isForegroundAlways is false, so the lock is shown.
        if (isForegroundAlways && nowIsForegroundAlways) {
            TaurusLogger.debug("taurusHome", "LockCheckProcessor", "没有进过后台 不需要唤起手势锁")
            return checkNotificationLock(intent)
        } else {
            TaurusLogger.debug("taurusHome", "LockCheckProcessor", "进过后台 则需要弹出lock")
            // Setting it here lets a later call skip the lock through the check above, unless a
            // background event or the config branch clears it first.
            isForegroundAlways = true
        }
        return true
    }

    override fun getTag(): String = "LockCheckProcessor"
    override fun getHookPoint(): String = "onCreateBlock"

    /**
     * Returns true only for a VIEW intent whose from_page query values include from_notification
     * while a pattern-lock or fingerprint auth activity is tracked. Any exception, including one
     * from the config lookup, yields false.
     */
    private fun checkNotificationLock(intent: Intent): Boolean {
        try {
            TaurusLogger.verbose("taurusHome", "LockCheckProcessor", "notificationMessageCheckLock")
            // The default passed is "true", so this check is on unless configured off.
            if (!ConfigHelper.isConfigEnabled("app_config", "notification_check_lock", "true")) {
                return false
            }
            TaurusLogger.error("taurusHome", "LockCheckProcessor", "notificationMessageCheckLock")
            if (intent.action == "android.intent.action.VIEW" && intent.data != null) {
                val data = intent.data
                val values = data?.getQueryParameters("from_page")
                // Covers both a missing from_page parameter and an empty list; neither forces the
                // lock.
                if (values == null || values.size <= 0) {
                    return false
                }
                for (page in values) {
                    if (page == "from_notification") {
                        if (AppStateTracker.getInstance().hasActivity(
                                PatternLockAuthActivity::class.java
                            ) ||
                            AppStateTracker.getInstance().hasActivity(
                                FingerPrintAuthActivity::class.java
                            )
                        ) {
                            TaurusLogger.error(
                                "taurusHome", "LockCheckProcessor",
                                "notificationMessageCheckLock is from_notification"
                            )
                            return true
                        }
                    }
                }
            } else {
                TaurusLogger.error("taurusHome", "LockCheckProcessor", "notificationMessageCheckLock intent is error")
            }
        } catch (e: Exception) {
            TaurusLogger.error("taurusHome", "LockCheckProcessor", "notificationMessageCheckLock error: " + e.message)
        }
        return false
    }

    /**
     * Registered when the instance is built, so flag updates begin before the first shouldHandle
     * call.
     */
    init {
        AppStateTracker.getInstance().addAppStateListener(object : AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                TaurusLogger.debug(
                    "taurusHome",
                    "LockCheckProcessor",
                    "onAppForeground before nowIsForegroundAlways:$nowIsForegroundAlways"
                )
                nowIsForegroundAlways = true
                TaurusLogger.debug(
                    "taurusHome",
                    "LockCheckProcessor",
                    "onAppForeground after nowIsForegroundAlways:$nowIsForegroundAlways"
                )
                // If get() yields null, none of the is checks match and the flag is set.
                val topActivity = AppStateTracker.getInstance().topActivity.get()
                if (topActivity !is HomeActivity
                    && topActivity !is FingerPrintAuthActivity
                    && topActivity !is PatternLockAuthActivity
                ) {
                    TaurusLogger.debug("taurusHome", "LockCheckProcessor", "topActivity:$topActivity")
                    TaurusLogger.debug(
                        "taurusHome",
                        "LockCheckProcessor",
                        "onAppForeground before isForegroundAlways:$isForegroundAlways"
                    )
                    isForegroundAlways = true
                    TaurusLogger.debug(
                        "taurusHome",
                        "LockCheckProcessor",
                        "onAppForeground after isForegroundAlways:$isForegroundAlways"
                    )
                }
            }

            override fun onAppBackground() {
                TaurusLogger.debug(
                    "taurusHome",
                    "LockCheckProcessor",
                    "onAppBackground before isForegroundAlways:$isForegroundAlways"
                )
                // Only this flag is cleared, so the next shouldHandle after returning shows the
                // lock.
                isForegroundAlways = false
                TaurusLogger.debug(
                    "taurusHome",
                    "LockCheckProcessor",
                    "onAppBackground after isForegroundAlways:$isForegroundAlways"
                )
            }
        })
    }

    companion object
}

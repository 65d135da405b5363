/*
 * Checks each intent by reading HomeActivity's public hasLaunched flag through reflection. If the
 * home activity has not launched yet, it shows the lock page and reports the outcome through the
 * callback. In every other case the intent is passed on unhandled. The callback is answered
 * exactly once per path: on dismissal, on verification success or on error.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.dinggov.bundle.account.model.LockResult

object LockCheckIntentProcessor : IntentInterceptor {
    override fun getPriority(): Int {
        // This is lower than the Int.MAX_VALUE that HomeRouteProcessor reports.
        return 1073741823
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        // 仅用于冷启动检查 App 是否已完成初始化并显示了首页
        var intentNotHandled = false
        try {
            val homeClass = Class.forName("com.alibaba.taurus.activity.HomeActivity")
            // getField finds only public fields. getBoolean ignores its receiver argument for a
            // static field, so hasLaunched must be static for this read to work.
            val hasLaunchedField = homeClass.getField("hasLaunched")
            intentNotHandled = !hasLaunchedField.getBoolean(homeClass)
        } catch (e: Exception) {
            e.printStackTrace()
            intentNotHandled = false
            callback.onResult(false)
            return
        }

        if (intentNotHandled) {
            // 释义：App 还没有完成初始化，处理外部应用调起逻辑
            handleExternalIntent(context, intent, callback)
        } else {
            // 释义：App 已经完成初始化
            callback.onResult(false)
        }
    }

    private fun handleExternalIntent(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        TaurusLogger.error(
            "taurusAccount",
            "LockCheckExternalIntentProcessor",
            "handleExternalIntent: codeLaunch!"
        )
        // Requires an Activity context; the cast throws for any other Context.
        val lockPageContext = context as android.app.Activity
        TaurusSdk.getService(LockPageListener::class.java)!!.showLockPage(
            lockPageContext, object : LockPageListener.LockCallback {
                // Dismissing the lock page without a result lets the intent continue unhandled.
                override fun onDismiss() {
                    callback.onResult(false)
                }

                override fun onLockResult(
                    lockPageViewType: Int,
                    lockPageContext: android.app.Activity,
                    lockResult: LockResult,
                    verificationType: String
                ) {
                    // A verified lock closes the lock page and lets the original intent continue
                    // unhandled.
                    lockPageContext.finish()
                    callback.onResult(false)
                }

                override fun onLockError(
                    lockPageViewType: Int,
                    errorMessage: String,
                    verificationType: String
                ) {
                    // View type 1000003 launches PageLauncher's page with an empty Bundle and
                    // flags 0, then logs out. View type 2 does the same after showing
                    // DocSignToolbar. Any other type only logs. Every error path reports the
                    // intent as handled (true).
                    if (lockPageViewType == 1000003) {
                        TaurusSdk.getService(PageLauncher::class.java)
                            ?.launchWithBundleFlags(context, Bundle(), 0)
                        SessionManager.getInstance().logout()
                    } else if (lockPageViewType == 2) {
                        TaurusSdk.getService(DocSignToolbar::class.java)!!.show()
                        TaurusSdk.getService(PageLauncher::class.java)
                            ?.launchWithBundleFlags(context, Bundle(), 0)
                        SessionManager.getInstance().logout()
                    }
                    TaurusLogger.error(
                        "taurusAccount",
                        "LockCheckExternalIntentProcessor",
                        "handleExternalIntent: pattern lock verify failed!"
                    )
                    callback.onResult(true)
                }

            }
        )
    }
}

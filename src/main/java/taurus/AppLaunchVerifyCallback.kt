/*
 * Turns the outcome of an app-launch verification into a call of the (interrupt, finish, intent)
 * step callback. Codes 1000003 and 2 in onError open a page with an empty bundle, log the user
 * out, clear pattern-lock callbacks and report interrupt and finish as true. Every other error
 * code, onSuccess and onFailure report false, false, so the chain goes on.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Bundle

internal class AppLaunchVerifyCallback(
    private val callback: (Boolean, Boolean, Intent) -> Unit,
    private val intent: Intent,
    private val context: Context
) : AuthResultCallback {
    /**
     * Branches on the numeric code alone; msg and verifyType are only logged.
     */
    override fun onError(code: Int, msg: String, verifyType: String) {
        TaurusLogger.debug(
            "taurusHome", "LockCheckProcessor",
            "appLaunchVerify success code = $code, verifyType = $verifyType msg = $msg"
        )
        if (code == 1000003) {
            TaurusLogger.debug("taurusHome", "LockCheckProcessor", "VERIFY_FINGER_LOGOUT")
            val pageLauncher = TaurusSdk.getService(PageLauncher::class.java)
            pageLauncher?.launchWithBundleFlags(context, Bundle(), 0)
            LoginManager.getInstance().logout()
            PatternLockManager.getInstance().clearCallbacks()
            // Both flags true make every later processor step forward this result unchanged, so
            // the final callback sees the interrupt.
            callback(true, true, intent)
        } else if (code == 2) {
            TaurusLogger.debug("taurusHome", "LockCheckProcessor", "AUTH_IDENTIFY")
            // If no DocSignToolbar service is returned, the !! throws here, so the page launch,
            // logout and callback below do not run.
            val docSignToolbar = TaurusSdk.getService(
                DocSignToolbar::class.java
            )!!
            docSignToolbar.show()
            val pageLauncher = TaurusSdk.getService(PageLauncher::class.java)
            pageLauncher?.launchWithBundleFlags(context, Bundle(), 0)
            LoginManager.getInstance().logout()
            PatternLockManager.getInstance().clearCallbacks()
            callback(true, true, intent)
        } else if (code == 1000005) {
            TaurusLogger.debug("taurusHome", "LockCheckProcessor", "VERIFY_FINGER_FAIL_FINAL")
            // This code gets its own log line but reports the same false, false as the default
            // branch.
            callback(false, false, intent)
        } else {
            callback(false, false, intent)
        }
    }

    override fun onSuccess(verifyType: String) {
        callback(false, false, intent)
    }

    override fun onFailure(code: Int, verifyType: String) {
        TaurusLogger.debug("taurusHome", "LockCheckProcessor", "appLaunchVerify success code = $code, verifyType = $verifyType")
        // Failure clears the pattern-lock callbacks before letting the chain continue; onSuccess
        // does not.
        PatternLockManager.getInstance().clearCallbacks()
        callback(false, false, intent)
    }
}

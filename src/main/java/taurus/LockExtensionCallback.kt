/*
 * Adapts the lock extension's result to the step callback. On an exception it logs the user out
 * and reports interrupt and finish as true.
 */
package taurus

import android.content.Intent
import com.alibaba.android.dingtalk.extension.api.ApiCallback

internal class LockExtensionCallback(
    private val callback: (Boolean, Boolean, Intent) -> Unit,
    private val intent: Intent
) : ApiCallback<Void> {
    override fun onSuccess(aVoid: Void?) {
        onAuthSuccess(aVoid)
    }

    fun onAuthSuccess(aVoid: Void?) {
        // do nothing
    }

    override fun onException(errorCode: String?, errorMessage: String?) {
        TaurusLogger.debug(
            "taurusHome", "LockCheckProcessor",
            "lockExtension auth failed, logout app! code=$errorCode, msg = $errorMessage."
        )
        LoginManager.getInstance().logout()
        // Both flags true make every later step forward this result unchanged.
        callback(true, true, intent)
    }
}

/*
 * Receives login results from the step chain and reports them to the trace service when it is
 * available. Success records the login with the session's account. Failures are reported unless
 * their code counts as silent. Subclasses override handleResult to add their own handling.
 */
package taurus

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class LoginResultObserver : Observer<LoginResult> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(o: LoginResult) {
        handleResult(o)
    }

    override fun onError(e: Throwable) {
        val traceApi = TaurusSdk.getService(TraceApi::class.java)
        // An error thrown by the stream is reported with code "-1" and the generic unknown-error
        // text, because no LoginResult is available here.
        traceApi?.reportStatus("auth", "login", "-1", TaurusManager.getApplication().getString(R.string.error_unknown))
    }

    override fun onComplete() {

    }

    open fun handleResult(model: LoginResult) {
        if (model.isSuccess) {
            val traceApi = TaurusSdk.getService(TraceApi::class.java)
            if (traceApi != null) {
                traceApi.trackDebugEvent("auth", "login", null)
                // Both values are read from the session here, not from the result, so they reflect
                // whatever SessionManager holds when the result arrives.
                traceApi.onLogin(SessionManager.getInstance().userInfo.account, SessionManager.getInstance().userInfo.accountId)
            }
        } else {
            val traceApi = TaurusSdk.getService(TraceApi::class.java)
            // Silent codes from LoginResult.isSilentError are dropped, so only other failures
            // reach reportStatus.
            if (traceApi != null && !LoginResult.isSilentError(model.errorCode)) {
                traceApi.reportStatus("auth", "login", model.errorCode, model.errorMsg)
            }
        }
    }
}

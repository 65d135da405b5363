/*
 * Runs a login step that may require a secret-key activation before a login counts as successful.
 * When the manager is disabled, or the service is missing, or the key already checks as valid, the
 * response passes straight through as success. Otherwise the service's acl result decides the
 * outcome. A zero code starts a background call and waits for it for a bounded time, then reports
 * success either way. Any other result, or a null one, reports failure.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.util.ThreadPool
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import io.reactivex.Observable

class DingSecretLoginTask : LoginResultHandler() {

    private val secretService: SecretService?

    init {
        secretService = TaurusSdk.getService(SecretService::class.java)
    }

    override fun handleLoginResponse(loginResponse: LoginResponse): Observable<LoginResult> {
        return Observable.create { emitter ->
            if (!DingSecretManager.getInstance().isEnabled()) {
                emitter.onNext(LoginResult.success(loginResponse))
                return@create
            }

            // The key check uses the account id, access token and realm id from the same response,
            // so a key issued for another account or realm fails it.
            if (secretService != null && !secretService.checkKeyValid(
                            loginResponse.account_id.toString(),
                            loginResponse.access_token,
                            loginResponse.realm_id
                    )
            ) {

                val secretResult = secretService.acl
                if (secretResult != null && secretResult.code == 0) {

                    // The latch lets this subscribe call block until the background fetch of
                    // cwkResult finishes or the timeout passes. The wait is at most
                    // secretService.version seconds, and success is emitted even if the fetch has
                    // not finished.
                    val latch = CountDownLatch(1)
                    ThreadPool.getInstance().ioExecutor.execute {
                        secretService.cwkResult
                        latch.countDown()
                    }
                    try {
                        latch.await(secretService.version.toLong(), TimeUnit.SECONDS)
                    } catch (e: Exception) {
                        AccountLogger.verboseWithThrowable("RxDSecretActive", "negotiation sync", e)
                    }

                    emitter.onNext(LoginResult.success(loginResponse))
                } else {

                    // The error code "2" is one that LoginResult.needsNetworkCheck accepts, so
                    // callers that check it will treat this failure as a possible network problem.
                    emitter.onNext(LoginResult.failure(
                            2.toString(),
                            TaurusManager.getApplication().getString(R.string.dingsecret_activate_failed), "akdc"
                    ))
                }
            } else {
                emitter.onNext(LoginResult.success(loginResponse))
            }
        }
    }
}

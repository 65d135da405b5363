/*
 * Turns a parameter map into a login Observable. The parameters are checked when login() is
 * called. The returned Observable either emits one invalid-params failure or, on subscribe, calls
 * LoginApi.login with the client id, idp and auth code and emits one success or failure. Errors
 * arrive as onNext failures, never onError, and no completion is signalled.
 */
package taurus

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class OAuth2LoginRouter(private val parameters: Map<String, String>) : LoginTaskBase() {
    fun login(): Observable<LoginResult> {
        val protocol = parameters["protocol"] ?: ""
        val clientId = parameters["clientId"] ?: ""
        val idp = parameters["idp"] ?: ""
        val authCode = parameters["authCode"] ?: ""
        // All four keys must be non-empty, and protocol must equal OAuth2 exactly, case included,
        // so "oauth2" is rejected.
        if ("OAuth2" != protocol || clientId.isEmpty() || idp.isEmpty() || authCode.isEmpty()) {
            return Observable.create(InvalidParamsSubscriber)
        }
        return Observable.create(LoginRequestSubscriber(clientId, idp, authCode))
    }

    private class LoginRequestSubscriber(
        private val clientId: String,
        private val idp: String,
        private val authCode: String
    ) : ObservableOnSubscribe<LoginResult> {
        override fun subscribe(emitter: ObservableEmitter<LoginResult>) {
            try {
                val loginApi = TaurusSdk.getService(LoginApi::class.java)
                val response = loginApi!!.login(clientId, idp, authCode)
                // Success here follows isSuccess rather than non-null data, and on failure the
                // server's own errorCode is passed through.
                if (response.isSuccess) {
                    emitter.onNext(LoginResult.success(response.data))
                } else {
                    emitter.onNext(
                        LoginResult.failure(
                            (response.result as ApiError?)!!.errorCode,
                            (response.result as ApiError?)!!.errorMsg
                        )
                    )
                }
            } catch (e: Exception) {
                // Exceptions, including a missing LoginApi or a result that is not an ApiError,
                // map to the generic -1 unknown error.
                emitter.onNext(LoginResult.failure("-1", TaurusManager.getApplication()
                    .getString(R.string.error_unknown)))
            }
        }
    }

    /**
     * Stateless, so this one shared object serves every rejected call.
     */
    private object InvalidParamsSubscriber : ObservableOnSubscribe<LoginResult> {
        override fun subscribe(emitter: ObservableEmitter<LoginResult>) {
            emitter.onNext(
                LoginResult.failure(
                    "-1",
                    TaurusManager.getApplication()
                        .getString(R.string.account_login_params_invalid)
                )
            )
        }
    }
}

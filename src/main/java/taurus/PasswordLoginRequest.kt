/*
 * Performs account and password login as a cold Observable. On each subscribe it hashes the
 * password, posts a password grant with the hashed value to LoginApi and maps the response to one
 * LoginResult. Every result carries the same source string, "mozi".
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PasswordLoginRequest(account: String, password: String) : LoginTaskBase() {

    private val account: String = account
    private val password: String = password

    fun login(): Observable<LoginResult> {
        return Observable.create(object : ObservableOnSubscribe<LoginResult> {

            override fun subscribe(e: ObservableEmitter<LoginResult>) {
                val hashedPassword = PasswordHasher.hash(password)
                // An empty hash stops here with code -1 and a message from resources, and no
                // network call is made.
                if (StringUtils.isEmpty(hashedPassword)) {
                    val msg = TaurusManager.getApplication().getString(R.string.module_encryptutil_device_is_destroy)
                    e.onNext(LoginResult.failure("-1", msg, "mozi"))
                    return
                }
                val loginApi = TaurusSdk.getService(LoginApi::class.java)
                val request = NetworkRequest.Builder()
                        .addParam("grant_type", "password")
                        .addParam("username", account)
                        .addParam("password", hashedPassword)
                        .addParam("hash_type", "SM3")
                        .build()
                // There is no try/catch: a missing LoginApi or a throwing call fails inside
                // subscribe, which RxJava's create delivers as onError.
                val api = loginApi!!
                val result = api.login(request)
                if (result.isSuccess) {
                    val res = result.model as LoginResponse
                    // A non-empty mfa_ticket wins over any tokens and is reported as failure
                    // -50001 carrying the whole response. Success needs both refresh and access
                    // tokens; otherwise the result is code -1 with the unknown-error text.
                    if (StringUtils.isNotEmpty(res.mfa_ticket)) {
                        e.onNext(LoginResult.failureWithContent("-50001", "", res, "mozi"))
                    } else if (StringUtils.isNotEmpty(res.refresh_token) && StringUtils.isNotEmpty(res.access_token)) {
                        e.onNext(LoginResult.success(result.model as LoginResponse))
                    } else {
                        val msg = TaurusManager.getApplication().getString(R.string.error_unknown)
                        e.onNext(LoginResult.failure("-1", msg, "mozi"))
                    }
                } else {
                    e.onNext(LoginResult.failure((result.error as ApiError).errorCode, (result.error as ApiError).errorMsg, "mozi"))
                }
            }
        })
    }
}

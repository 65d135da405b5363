/*
 * Performs certificate login as a cold Observable. On each subscribe it sends the stored CA uid,
 * the signature, the configured company, the original text and the app package to the cert token
 * endpoint. It emits one LoginResult and saves any CA uid the server returns.
 */
package taurus

import android.text.TextUtils

import com.alibaba.dinggov.bundle.account.model.LoginResponse

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
class CertLoginRequest(service: OauthApi, original: String, sign: String) : LoginTaskBase() {

    private val service: OauthApi = service
    private val original: String = original
    private val sign: String = sign

    fun login(): Observable<LoginResult> {
        return Observable.create { e: ObservableEmitter<LoginResult> ->
            try {
                val ca = CaUserStore.getCaUid()
                val company = SettingUtil.getString(R.string.ca_login_company)
                val packageName = TaurusManager.getApplication().packageName
                val result = service.fetchCertAccessToken(ca, sign, company, original, packageName)
                if (result.isSuccess) {
                    // Success is emitted before the returned ca_uid is stored, so a synchronous
                    // subscriber runs before the store changes; an empty ca_uid keeps the old one.
                    e.onNext(LoginResult.success(result.model as LoginResponse))
                    val res = result.model as LoginResponse
                    if (!TextUtils.isEmpty(res.ca_uid)) {
                        CaUserStore.setCaUid(res.ca_uid)
                    }
                } else {
                    e.onNext(LoginResult.failure((result.error as ApiError).errorCode, (result.error as ApiError).errorMsg))
                }
            } catch (exception: Exception) {
                // Any thrown exception, including a failed cast of the model or error, ends the
                // stream with onError.
                e.onError(exception)
                TaurusLogger.errorWithThrowable("AccountModule", "RxCertLogin", exception.message, exception)
            }
        }
    }
}

/*
 * Exchanges an authorization code and state, read from an Intent's extras, for a login response.
 * It builds one request to the OAuth2 authorization-code endpoint and runs it through the network
 * service inside an RxJava Observable. Each outcome is delivered as a single onNext LoginResult
 * instead of onError, and onComplete is not called, so subscribers should take the first item.
 * That includes a missing intent, empty extras, a null response body and any thrown Exception. The
 * request runs synchronously on the subscribing thread.
 */
package taurus

import android.content.Intent
import android.text.TextUtils
import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.taurus.config.ConfigService
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class AuthCodeLoginRouter(private val intent: Intent?) : LoginTaskBase() {
    fun login(): Observable<LoginResult> {
        return Observable.create(ObservableOnSubscribe { emitter ->
            try {
                if (intent == null) {
                    emitter.onNext(
                        LoginResult.failure(
                            "-1",
                            TaurusManager.getApplication()
                                .getString(R.string.response_tip_error_default)
                        )
                    )
                    return@ObservableOnSubscribe
                }
                val code = intent.getStringExtra("code")
                val state = intent.getStringExtra("state")
                // Both extras are required, and TextUtils.isEmpty treats null and an empty string
                // alike, so a missing or blank value fails here before any config or network
                // access.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
                    emitter.onNext(
                        LoginResult.failure(
                            "-1",
                            TaurusManager.getApplication()
                                .getString(R.string.response_tip_error_default)
                        )
                    )
                    return@ObservableOnSubscribe
                }
                val configService = TaurusSdk.getService(ConfigService::class.java)
                // Pad support is opt-in: the flag stays false without a ConfigService, and
                // parseBoolean yields true only for the text "true" in any case, so any other
                // stored value keeps the phone device type.
                var isSupportPad = false
                if (configService != null) {
                    isSupportPad =
                        java.lang.Boolean.parseBoolean(
                            configService.getString(
                                "app_config",
                                "login_is_support_pad",
                                "false"
                            )
                        )
                }
                var deviceType = "android"
                // Example: with the flag "true" on a device DeviceUtil reports as a pad,
                // device_type becomes tablet_android; with the flag "false" a pad still sends
                // android.
                if (isSupportPad && DeviceUtil.isPad(TaurusManager.getApplication())) {
                    deviceType = "tablet_android"
                }
                val requestHost = configService!!.envConfig.getHost(2)
                val deviceInfo = DeviceInfo.getInstance()
                val request: NetworkRequest = NetworkRequest.Builder()
                    .setBaseUrl(requestHost)
                    .setPath("/rpc/oauth2/authorization_code_auth.json")
                    .addParam("code", code)
                    .addParam("state", state)
                    .addParam("client_id", "YOUR_CLIENT_ID")
                    .addParam("device_id", deviceInfo.utdid)
                    .addParam("device_type", deviceType)
                    .build()

                val networkService = TaurusSdk.getService(NetworkService::class.java)
                val response =
                    networkService!!.execute<LoginResponse>(request, LoginResponse::class.java)
                // A non-null data field counts as success; otherwise the result is cast to
                // ApiError and only its message is passed on, with the code fixed at -1.
                if (null != response.data) {
                    emitter.onNext(LoginResult.success(response.data!!))
                } else {
                    emitter.onNext(
                        LoginResult.failure(
                            "-1",
                            (response.result as ApiError?)!!.errorMsg
                        )
                    )
                }
            } catch (e: Exception) {
                // Any Exception raised above, including a failed cast or a null service, ends here
                // as a generic unknown-error failure.
                emitter.onNext(LoginResult.failure("-1", TaurusManager.getApplication()
                    .getString(R.string.error_unknown)))
            }
        })
    }
}

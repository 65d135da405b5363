/*
 * Completes a SAML2 login by sending the SAML values carried in the intent to the auth host and
 * turning the reply into a LoginResult. The work runs when the observable is subscribed, and the
 * network call returns its response directly. It emits exactly one result on every path: success
 * with the response data, or failure with code "-1". The failure message comes from the server,
 * the default error text, or the unknown-error text.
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

class Saml2LoginTask(private val intent: Intent?) : LoginTaskBase() {

    fun login(): Observable<LoginResult> {
        return Observable.create {
            try {
                // With no intent, there are no SAML values to send, so a failure is emitted and
                // nothing is requested.
                if (intent == null) {
                    val errorMsg = TaurusManager.getApplication().getString(R.string.response_tip_error_default)
                    it.onNext(LoginResult.failure("-1", errorMsg))
                    return@create
                }
                // A missing extra becomes an empty string, so the request still goes out with an
                // empty field.
                val samlResponse = intent.getStringExtra("samlResponse") ?: ""
                val relayState = intent.getStringExtra("relayState") ?: ""
                val sigAlg = intent.getStringExtra("sigAlg") ?: ""
                val signature = intent.getStringExtra("signature") ?: ""

                val configService = TaurusSdk.getService(ConfigService::class.java)
                var isPad = false
                if (configService != null) {
                    // The pad-support flag is a config string, and parseBoolean treats anything
                    // but "true" (any case) as false.
                    val supportPadConfig = configService.getConfig("app_config", "login_is_support_pad", "false")
                    isPad = java.lang.Boolean.parseBoolean(supportPadConfig)
                }
                var deviceType = "android"
                // The tablet type needs both the config flag and a pad device. For example, flag
                // "true" on a phone still sends "android".
                if (isPad && DeviceUtil.isPad(TaurusManager.getApplication())) {
                    deviceType = "tablet_android"
                }

                // Unlike the pad check above, this assumes the config service exists. If it is
                // null, the throw is caught below and reported as an unknown error.
                val oaAuthAddr = configService!!.envConfig.getHost(2)
                val requestBuilder = NetworkRequest.Builder()
                        .setBaseUrl(oaAuthAddr)
                        .setPath("/rpc/saml/authorization_saml_auth.json")
                        .addParam("SAMLResponse", samlResponse)
                        .addParam("RelayState", relayState)
                // The signature algorithm and signature are optional and are only sent when
                // non-empty.
                if (!TextUtils.isEmpty(sigAlg)) {
                    requestBuilder.addParam("SigAlg", sigAlg)
                }
                if (!TextUtils.isEmpty(signature)) {
                    requestBuilder.addParam("Signature", signature)
                }
                val request = requestBuilder
                        .addParam("device_id", DeviceInfo.getInstance().utdid)
                        .addParam("device_type", deviceType)
                        .addParam("client_id", "YOUR_CLIENT_ID")
                        .build()
                val networkService = TaurusSdk.getService(NetworkService::class.java)
                // The !! throws if no network service is registered, which ends in the
                // unknown-error failure below.
                val response = networkService!!.execute3<LoginResponse>(request, LoginResponse::class.java)
                if (response.data != null) {
                    val data = response.data
                    it.onNext(LoginResult.success(data!!))
                } else {
                    // A reply without data is turned into a failure carrying the server's error
                    // message.
                    val errorMsg = response.error.errorMsg
                    it.onNext(LoginResult.failure("-1", errorMsg))
                }
            } catch (e: Exception) {
                // Any exception in the block, including the !! assertions above, becomes code
                // "-1". Because that code is negative, LoginResult.needsNetworkCheck returns true
                // for it.
                val fallbackErrorMsg = TaurusManager.getApplication().getString(R.string.error_unknown)
                it.onNext(LoginResult.failure("-1", fallbackErrorMsg))
            }
        }
    }
}

/*
 * Routes each crypto request to a handler picked by the request's method string. "H5K" gets an
 * H5KSecretHandler, "GK" gets a CipherInterceptor, and any other value gets a handler that only
 * returns failures. The instance registers itself with TaurusSdk as the TaurusSecretService when
 * it is constructed. Each call builds a new handler, so no state carries between requests.
 */
package com.alibaba.taurus.android.dingsecret

import com.alibaba.taurus.dingsecret.api.TaurusSecretService
import taurus.ApiRequest2
import taurus.CipherInterceptor
import taurus.CryptoGateway
import taurus.EncryptOutput
import taurus.EncryptParams2
import taurus.H5KSecretHandler
import taurus.SecretLog
import taurus.SecretOutcome
import taurus.TaurusSdk

class TaurusSecretServiceImpl : TaurusSecretService {
    private val TAG = "TaurusSecretServiceImpl"

    init {
        // This runs on construction, so the service is published to the SDK as soon as an instance
        // exists.
        TaurusSdk.registerService(TaurusSecretService::class.java, this)
    }

    override fun encrypt(params: ApiRequest2): EncryptOutput {
        val handler = this.getSecretHandler(params.getMethod())
        val result: EncryptOutput = handler.handleRequest(params)
        return result
    }

    override fun decrypt(params: EncryptParams2): SecretOutcome {
        val method: String = params.meta.method
        val handler: CryptoGateway = this.getSecretHandler(method)
        val outcome: SecretOutcome = handler.encrypt2(params)
        return outcome
    }

    /**
     * The comparison is exact and case-sensitive. Unknown methods are logged and still get a
     * handler, so callers never receive null.
     */
    private fun getSecretHandler(method: String): CryptoGateway {
        return if (method == "H5K") {
            H5KSecretHandler()
        } else if ("GK" == method) {
            CipherInterceptor()
        } else {
            SecretLog.error(this.TAG, "not support EncryptParams : " + ApiRequest2::class.simpleName)
            FailedSecretHandler()
        }
    }

    /**
     * This is the fallback for unsupported methods. It returns failure values instead of throwing:
     * encrypt2 gives an empty payload with code -1, and handleRequest gives EncryptOutput's
     * failure result.
     */
    class FailedSecretHandler : CryptoGateway {

        override fun encrypt2(params: EncryptParams2): SecretOutcome {
            return SecretOutcome(SecretOutcome.Payload2(null), -1)
        }

        override fun handleRequest(params: ApiRequest2): EncryptOutput {
            return EncryptOutput.createFailure()
        }
    }
}

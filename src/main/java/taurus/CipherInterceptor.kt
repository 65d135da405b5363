/*
 * Encrypts a file or byte array through SecretService when the request's meta marks it encrypted,
 * and turns the service result into a SecretOutcome. encrypt2 checks the meta, validates cid and
 * cwk, looks up the service once, then dispatches on the source type.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/**
 *描述：加密拦截器，实现加密网关接口，处理加密相关的逻辑
 */
class CipherInterceptor : CryptoGateway {
    private var cipherService: SecretService? = null

    override fun encrypt2(params: EncryptParams2): SecretOutcome {
        val meta = params.meta
        // Missing or unencrypted meta returns code 0 with no payload. Below, -2 means cid or cwk
        // is missing and -1 means the source type is not handled.
        if (meta == null || !meta.encrypted) {
            return SecretOutcome(SecretOutcome.Payload2(null), 0)
        }


        if (!hasValidParams(meta)) {
            return SecretOutcome(SecretOutcome.Payload2(null), -2)
        }
        // Fetched on the first encrypted call and kept in the field for later calls.
        if (null == cipherService) {
            cipherService = TaurusSdk.getService(SecretService::class.java)
        }


        val source = params.source
        if (source is FileCopySource) {

            val metaPo = cipherService?.encryptWithGk(
                meta.params.headerOffset,
                meta.params.cid,
                meta.params.cwkBase64Decode,
                source.getSrcPath(),
                source.getTarPath()
            )
            return SecretOutcome(SecretOutcome.Payload2(metaPo?.key, metaPo?.data), metaPo?.code!!)
        }

        if (source is ByteArraySource) {
            val payload = cipherService?.encryptWithKeyPair(
                meta.params.cid, meta.params.cwkBase64Decode, source.bytes
            )
            return SecretOutcome(
                SecretOutcome.Payload2(
                    payload?.key, payload?.data
                ), payload?.code!!
            )
        }

        return SecretOutcome(SecretOutcome.Payload2(null, null), -1)
    }

    override fun handleRequest(params: ApiRequest2): EncryptOutput {
        val source = params.getSource()
        val fileCopy = source is FileCopySource
        val byteArray = source is ByteArraySource


        return EncryptOutput.createFailure()
    }

    private fun hasValidParams(meta: EncryptMeta): Boolean {
        // TextUtils.isEmpty is true for null or zero length, so both cid and cwk must hold text.
        return meta.params != null && !TextUtils.isEmpty(meta.params.cid) && !TextUtils.isEmpty(meta.params.cwk)
    }
}

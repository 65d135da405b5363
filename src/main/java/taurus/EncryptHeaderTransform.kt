/*
 * Encrypts a header and content pair through the SecretCryptoApi service when DingSecretGate is
 * enabled, and emits the resulting EncryptMeta wrapped in EncryptResult. It fetches an ACL token
 * for the current user, may request a key, then encrypts with that token; each failing step ends
 * the stream with an EncryptException. With the gate off it fails with IllegalArgumentException.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.EncryptException
import io.reactivex.Observable

class EncryptHeaderTransform {
    /**
     * The constructor is internal, so only this module builds results; the meta inside comes from
     * buildH5KMethod.
     */
    class EncryptResult internal constructor(val encryptMeta: EncryptMeta)

    fun transform(header: ByteArray?, content: ByteArray?) : Observable<EncryptResult> {
        return Observable.create<EncryptResult> { emitter ->
                    try {
                        if (DingSecretGate.dingSecretEnable) {
                            val service = TaurusSdk.getService(SecretCryptoApi::class.java)!!

                            val userId = SessionManager.getInstance().userId
                            val token = AclCache.getAcl(userId, "dingdisk")
                            if (token == null) {
                                TaurusLogger.error("TaurusDisk", "ShareToIMMethodHandler", "RxCipherTransform.transform() getAcl failed!")
                                emitter.onError(EncryptException("cipherHeaderTransform failed, getAcl failed"))
                                return@create
                            }

                            // request the key only when the status check does not report 0
                            run {
                                // When parseMessage returns code 0, the key request is skipped.
                                // Otherwise decryptBytes must return 0, or the stream fails with
                                // its code.
                                val result = service.parseMessage(token)
                                if (result.code == 0) return@run
                                val r = service.decryptBytes(token)
                                if (r.code != 0) {
                                    TaurusLogger.error("TaurusDisk", "ShareToIMMethodHandler", "RxCipherTransform.transform() requestKey failed!")
                                    emitter.onError(EncryptException("cipherHeaderTransform failed, requestKey failed code = " + r.code))
                                    return@create
                                }
                            }
                            val result = service.encryptWithKeys(1, header, content, token)
                            if (result.code == 0) {
                                // The encrypted data and the same token are combined into the meta
                                // that is emitted downstream.
                                val encryptMeta = EncryptMeta.buildH5KMethod(result.data, token)
                                emitter.onNext(EncryptResult(encryptMeta))
                                emitter.onComplete()
                            } else {
                                emitter.onError(EncryptException("cipherHeaderTransform failed, code = " + result.code))
                            }
                        } else {
                            TaurusLogger.info("TaurusDisk", "DiskServiceImpl", "Disk is not encrypt, can only transform plain file")
                            emitter.onError(IllegalArgumentException("Disk is not encrypt, can only transform plain file"))
                        }
                    } catch (e: Exception) {
                        // Anything thrown above, including a null service hitting the !! operator,
                        // also reaches subscribers as an error here.
                        emitter.onErrorSafely(e)
                    }
                }

    }
}

/*
 * Encrypts and decrypts H5 data through the SecretCryptoApi service, using an ACL cached per user
 * and app. The data is either a file copied from a source path to a target path, or an in-memory
 * byte array. handleRequest loads the ACL and checks it with parseMessage, falling back to
 * decryptBytes when needed. It then encrypts the source and packs the resulting cwk and the ACL
 * into an EncryptMeta. encrypt2 reverses this: it takes the Base64 ACL and cwk from that meta and
 * decrypts. For file and byte-array sources, a debug event is tracked on success and the status
 * code is reported on failure.
 */
package taurus

import android.util.Base64
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

class H5KSecretHandler : CryptoGateway {

    companion object {
        private const val INNER_TAG = "H5KSecretHandler"
    }

    override fun handleRequest(params: ApiRequest2): EncryptOutput {
        // The cast throws ClassCastException when the request is not an H5ApiRequest.
        val apiRequest = params as H5ApiRequest
        // 获取缓存的acl，校验密钥状态后加密数据源
        val result = fetchKeyInfo(apiRequest.getAppId(), apiRequest.getSource())

        // 返回对应的文件cipher
        return if (result.isValid) {
            if (params.getSource() is FileCopySource) {
                TraceFacade.trackDebugEvent("security", "h5_encrypt_file", null)
            } else if (params.getSource() is ByteArraySource) {
                TraceFacade.trackDebugEvent("security", "h5_encrypt_data", null)
            }
            // For file sources encryptedBytes is null because the ciphertext is written to the
            // target path; for byte sources it holds the ciphertext.
            EncryptOutput.createSuccess(
                EncryptMeta.buildH5KMethod(result.cwk, result.acl),
                result.encryptedBytes
            )
        } else {
            if (params.getSource() is FileCopySource) {
                TraceFacade.reportStatus(
                    "security",
                    "h5_encrypt_file",
                    result.code.toString(),
                    ""
                )
            } else if (params.getSource() is ByteArraySource) {
                TraceFacade.reportStatus(
                    "security",
                    "h5_encrypt_data",
                    result.code.toString(),
                    ""
                )
            }
            // The failure result itself carries no code; the SDK code only goes into the status
            // report above.
            EncryptOutput.createFailure()
        }
    }

    /**
     * Despite its name, this path decrypts: it calls decryptFile or decryptData with the ACL and
     * cwk taken from the meta that handleRequest produced.
     */
    override fun encrypt2(params: EncryptParams2): SecretOutcome {
        if (params.source is FileCopySource) {
            val fileSource =
                params.source as FileCopySource
            // The ACL and cwk arrive as Base64 strings; android.util.Base64.decode throws
            // IllegalArgumentException on malformed input.
            val acl = Base64.decode(params.meta.params.acl, Base64.NO_WRAP)
            val cwk = Base64.decode(params.meta.params.cwk, Base64.NO_WRAP)
            val code =
                decryptFile(acl, cwk, fileSource.getSrcPath(), fileSource.getTarPath())
            if (code == 0) {
                TraceFacade.trackDebugEvent("security", "h5_decrypt_file", null)
            } else {
                TraceFacade.reportStatus(
                    "security",
                    "h5_decrypt_file",
                    code.toString(),
                    ""
                )
            }
            // The file payload holds no data because the plaintext is written to the target path;
            // code 0 means success.
            return SecretOutcome(SecretOutcome.Payload2(null, cwk), code)
        } else if (params.source is ByteArraySource) {
            val byteSource = params.source as ByteArraySource
            val cwk = Base64.decode(params.meta.params.cwk, Base64.NO_WRAP)
            val acl = Base64.decode(params.meta.params.acl, Base64.NO_WRAP)
            val data = byteSource.bytes
            val result = decryptData(data, acl, cwk)
            if (result.code == 0) {
                TraceFacade.trackDebugEvent("security", "h5_decrypt_data", null)
            } else {
                TraceFacade.reportStatus(
                    "security",
                    "h5_decrypt_data",
                    result.code.toString(),
                    ""
                )
            }
            return SecretOutcome(SecretOutcome.Payload2(result.data, cwk), result.code)
        } else {
            // Any other source type is rejected with an exception instead of a failure outcome.
            throw IllegalArgumentException("not support source type " + params.source::class.simpleName)
        }
    }

    private fun fetchKeyInfo(appId: String, source: DataSource4): AclResult {
        return fetchKeyInfoWithRetry(appId, source, true)
    }

    /**
     * retryOnFailure allows exactly one retry after a -533 or -534 ACL error. Every other failure
     * returns AclResult.failure with the last SDK code, or with 1 when no ACL is cached.
     */
    private fun fetchKeyInfoWithRetry(
        appId: String,
        source: DataSource4,
        retryOnFailure: Boolean
    ): AclResult {
        val secretCryptoApi = TaurusSdk.getService(SecretCryptoApi::class.java)
        var acl: ByteArray? = null
        var cwk: ByteArray?
        var encryptedBytes: ByteArray? = null
        var sdkCode = 0

        val sessionManager = SessionManager.getInstance()
        val uid = sessionManager.userId
        var result = false
        // Without a cached ACL for this user and app the call stops at once with code 1, and no
        // crypto call is made.
        acl = AclCacheManager.loadAcl(uid, appId) ?: return AclResult.failure(1)

        // 判断acl是否过期
        val dincResult = secretCryptoApi!!.parseMessage(acl)

        // ACL过期则从服务器更新
        if (dincResult.code != 0) {
            // A nonzero parseMessage code sends the ACL through decryptBytes; encryption goes
            // ahead only if that returns 0.
            val decryptResponse = secretCryptoApi.decryptBytes(acl)
            sdkCode = decryptResponse.code
            if (decryptResponse.code == 0) {
                val encryptResult = encryptSource(acl, source)
                sdkCode = encryptResult.code
                result = encryptResult.code == 0
                // When encryptSource returns a separate key (the byte-array path), data is the
                // ciphertext and key is the cwk; otherwise data itself is taken as the cwk.
                if (encryptResult.key != null) {
                    encryptedBytes = encryptResult.data
                    cwk = encryptResult.key
                } else {
                    cwk = encryptResult.data
                }
            } else if (
                (decryptResponse.code == -533
                        || decryptResponse.code == -534)
                &&
                retryOnFailure
            ) {
                // Codes -533 and -534 clear the whole ACL cache and retry once with retryOnFailure
                // false, so a second such error falls to the branch below and cannot recurse
                // again.
                AclCacheManager.clearCache()
                return fetchKeyInfoWithRetry(appId, source, false)
            } else {
                // encryptedBytes is still null here and result stays false, so the call ends in
                // failure carrying decryptBytes' code.
                cwk = encryptedBytes
            }
        } else {
            // The ACL parsed cleanly, so the source is encrypted directly.
            val encryptResult = encryptSource(acl, source)
            sdkCode = encryptResult.code
            result = encryptResult.code == 0
            if (encryptResult.key != null) {
                encryptedBytes = encryptResult.data
                cwk = encryptResult.key
            } else {
                cwk = encryptResult.data
            }
        }
        val aclResult: AclResult
        if (result) {
            // No encryptedBytes means the file path, where only the ACL and cwk need to be
            // returned.
            aclResult = if (encryptedBytes == null)
                AclResult.success(acl, cwk!!)
            else
                AclResult.successEncrypted(acl, cwk!!, encryptedBytes)
        } else {
            aclResult = AclResult.failure(sdkCode)
        }
        return aclResult
    }

    /**
     * 根据文件还是内存数据调用
     */
    private fun encryptSource(acl: ByteArray?, source: DataSource4): AclSecretResult {
        val secretCryptoApi = TaurusSdk.getService(SecretCryptoApi::class.java)!!
        val encryptResult: AclSecretResult
        // For files, encryptWithMeta reads the source path and writes the encrypted copy to the
        // target path using the ACL.
        if (source is FileCopySource) {
            encryptResult = secretCryptoApi.encryptWithMeta(
                acl,
                source.getSrcPath(),
                source.getTarPath(), 0
            )
        } else if (source is ByteArraySource) {
            // Byte data takes three steps: newMessage yields a fresh key (cek), encryptBytes
            // encrypts the bytes with it, and encryptWithKeys mode 1 wraps cek with the ACL into
            // the cwk. Any nonzero step code is collapsed to -1, so the SDK's specific code is
            // lost.
            val localKeyRet = secretCryptoApi.newMessage()
            if (localKeyRet.code != 0) {
                return AclSecretResult(-1, null)
            }
            val cek = localKeyRet.data
            val res = secretCryptoApi.encryptBytes(source.bytes, cek)
            if (res.code != 0) {
                return AclSecretResult(-1, null)
            }
            val cwkRet = secretCryptoApi.encryptWithKeys(1, cek, null, acl)
            if (cwkRet.code != 0) {
                return AclSecretResult(-1, null)
            }
            val cwk = cwkRet.data
            val encData = res.data
            // Returning the cwk as key is what lets fetchKeyInfoWithRetry tell this path apart and
            // keep data as ciphertext.
            return AclSecretResult(0, encData, cwk)
        } else {
            TaurusLogger.error(
                "DingSecret",
                INNER_TAG,
                "not support source type " + source::class.simpleName
            )
            // Unsupported sources are logged and return -1, which handleRequest turns into a
            // failure.
            encryptResult = AclSecretResult(-1, null)
        }
        return encryptResult
    }

    /**
     * This is the decrypt path used by encrypt2, even though it calls encryptWithMetaAndKey; it
     * returns the SDK code, and encrypt2 treats 0 as success.
     */
    private fun decryptFile(
        acl: ByteArray?,
        cwk: ByteArray?,
        inFilePath: String,
        outFilePath: String
    ): Int {
        val secretCryptoApi = TaurusSdk.getService(SecretCryptoApi::class.java)!!
        val cskResult = secretCryptoApi.encryptWithMetaAndKey(
            acl,
            inFilePath,
            outFilePath, 0, cwk
        )
        return cskResult.code
    }

    /**
     * Repeats the ACL check from fetchKeyInfoWithRetry without any retry. encryptWithKeys mode 3
     * then combines the cwk (localKey) with the ACL (cipherInfo) into cskKey, which decryptWithKey
     * uses to recover the plaintext.
     */
    private fun decryptData(
        data: ByteArray,
        cipherInfo: ByteArray?,
        localKey: ByteArray?
    ): AclSecretResult {
        val secretCryptoApi = TaurusSdk.getService(SecretCryptoApi::class.java)!!
        // 判断acl是否过期
        val dincResult = secretCryptoApi.parseMessage(cipherInfo)
        if (dincResult.code != 0) {
            val decryptResult = secretCryptoApi.decryptBytes(cipherInfo)
            if (decryptResult.code != 0) {
                // This returns the parseMessage result, so the failure code seen is parseMessage's
                // code, not decryptBytes'.
                return dincResult
            }
        }
        val cskResult = secretCryptoApi.encryptWithKeys(3, localKey, cipherInfo, null)
        if (cskResult.code != 0) {
            return cskResult
        }
        val cskKey = cskResult.data
        // 解密数据结果
        val fileResult = secretCryptoApi.decryptWithKey(data, cskKey)
        // On success its data is the plaintext that encrypt2 places in Payload2.
        return fileResult
    }
}

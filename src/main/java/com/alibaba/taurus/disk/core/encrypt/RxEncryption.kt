/*
 * Offers file encryption and decryption in two styles: Observables backed by EncryptEmitter and
 * DecryptEmitter, and a blocking encryptSync that follows the same steps as EncryptEmitter but
 * returns a SignResponse. EncryptResult and State describe what the Observables emit: a STARTED
 * value followed by a SUCCESS value with path and meta, or an error.
 */
package com.alibaba.taurus.disk.core.encrypt

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import java.io.File
import taurus.ApiError
import taurus.ApiRequest2
import taurus.DingSecretGate
import taurus.DingSecretManager
import taurus.DiskUtils
import taurus.FileCopySource
import taurus.FileUtil
import io.reactivex.Observable
import taurus.SignResponse
import taurus.TaurusLogger

class RxEncryption {

    companion object;

    fun encryptAsync(inPath: String, outPath: String, useDingSecret: Boolean): Observable<EncryptResult> {
        return Observable.create(EncryptEmitter(outPath, inPath, useDingSecret))
    }

    /**
     * Runs on the caller's thread and returns failures as an ApiError with code 3001 instead of
     * throwing, unlike the 3002 used by the Observables.
     */
    fun encryptSync(inPath: String, outPath: String, useDingSecret: Boolean): SignResponse<EncryptMeta> {
        try {
            val outFile = File(outPath)
            if (outFile.exists()) {
                outFile.delete()
            }
            val outParent = outFile.parentFile
            if (outParent != null && !outParent.exists()) {
                TaurusLogger.info("TaurusDisk", "RxEncryption", "encryptSync " + outParent.absolutePath + " is not exists.")
                outParent.mkdirs()
            }
            val inFile = File(inPath)
            if (inFile.exists()) {
                // This uses the same inclusive size limit as EncryptEmitter: a file over the
                // maximum is copied unencrypted even when the gate is on.
                val toEncrypt = inFile.length() <= DiskUtils.getDiskMaxEncryptSize()
                val encrypt =  DingSecretGate.dingSecretEnable && toEncrypt && useDingSecret

                if (encrypt) {
                    val response = DingSecretManager.getInstance().encrypt3(ApiRequest2.create("dingdisk")
                            .withSource(FileCopySource(inPath, outPath))
                    )
                    return if (response.success)
                        // isSuccess is set explicitly on each success path; the error responses
                        // below leave it unset.
                        SignResponse(response.meta).also { it.isSuccess = true }
                    else
                        SignResponse(ApiError("3001", "encrypt failed!"))
                }
                else {
                    TaurusLogger.info("TaurusDisk", "RxEncryption", "ding secret is disable, so just copy file")
                    FileUtil.copyFile(File(inPath), File(outPath))
                    return SignResponse(EncryptMeta.buildNoEncryptMeta()).also { it.isSuccess = true }
                }
            } else {
                return SignResponse(ApiError("3001", "source file not exist!"))
            }
        } catch (error: Exception) {
            return SignResponse(ApiError("3001", error.message))
        }
    }

    fun decryptAsync(encryptExt: EncryptMeta, inPath: String, outPath: String, useDingSecret: Boolean): Observable<EncryptResult> {
        return Observable.create(DecryptEmitter(outPath, encryptExt, useDingSecret, inPath))
    }

    /**
     * The private constructor forces use of the factory methods. success and copySuccess build
     * identical SUCCESS results, while started leaves the path empty and the meta null.
     */
    class EncryptResult private constructor(val state: State, val path: String = "", val encryptMeta: EncryptMeta? = null) {
        companion object {
            fun started(): EncryptResult = EncryptResult(State.STARTED)
            fun success(path: String, encryptExt: EncryptMeta): EncryptResult = EncryptResult(State.SUCCESS, path, encryptExt)
            fun copySuccess(path: String, encryptExt: EncryptMeta): EncryptResult = EncryptResult(State.SUCCESS, path, encryptExt)
        }
    }
    /**
     * There are only two states; failures travel as Observable errors, not as a state.
     */
    enum class State {
        STARTED,
        SUCCESS
    }
}

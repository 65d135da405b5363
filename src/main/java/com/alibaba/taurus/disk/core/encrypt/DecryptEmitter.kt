/*
 * Decrypts or copies a file from inPath to outPath as an Observable source. On subscription it
 * emits STARTED, creates the output's parent directories, and then picks a branch. It decrypts
 * through DingSecretManager only when the gate is enabled, the meta says the file is encrypted and
 * the caller allows it; otherwise it copies the file as is. Success emits a SUCCESS result
 * carrying outPath and the given meta, and any failure becomes a DiskException with code 3002 via
 * onErrorSafely.
 */
package com.alibaba.taurus.disk.core.encrypt

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.DiskException
import java.io.File
import taurus.DingSecretGate
import taurus.DingSecretManager
import taurus.onErrorSafely
import taurus.EncryptParams2
import taurus.FileCopySource
import taurus.FileUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import taurus.TaurusLogger

internal class DecryptEmitter(
        private val outPath: String,
        private val encryptExt: EncryptMeta,
        private val useDingSecret: Boolean,
        private val inPath: String
) : ObservableOnSubscribe<RxEncryption.EncryptResult> {
    override fun subscribe(emitter: ObservableEmitter<RxEncryption.EncryptResult>) {
        emitter.onNext(RxEncryption.EncryptResult.started())
        try {
            val outFile = File(outPath)
            val outParent = outFile.parentFile
            if (outParent != null && !outParent.exists()) {
                TaurusLogger.info("TaurusDisk", "RxEncryption", "decrypt " + outParent.absolutePath + " is not exists.")
                outParent.mkdirs()
            }
            if (DingSecretGate.dingSecretEnable && encryptExt.encrypted && useDingSecret) {
                val response = DingSecretManager.getInstance().decrypt2(
                        EncryptParams2.create(FileCopySource(inPath, outPath), encryptExt))
                // Only a zero code counts as success; the input file is then deleted, and a failed
                // delete is logged without failing the result.
                if (response.code == 0) {
                    try {
                        File(inPath).delete()
                    } catch (e: Exception) {
                        TaurusLogger.errorWithThrowable("TaurusDisk", "RxEncryption", "delete input file failed.", e)
                    }
                    emitter.onNext(RxEncryption.EncryptResult.success(outPath, encryptExt))
                } else {
                    emitter.onErrorSafely(DiskException("3002", "code=" + response.code + ", decrypt failed"))
                }
            } else {
                // Unlike the decrypt branch, this copy branch leaves the input file in place.
                TaurusLogger.info("TaurusDisk", "RxEncryption", "we don't need to decrypt file so just copy it to target path")
                FileUtil.copyFile(File(inPath), File(outPath))
                emitter.onNext(RxEncryption.EncryptResult.success(outPath, encryptExt))
            }
        } catch (e: Exception) {
            // Any exception, including one from mkdirs or the copy, ends the stream with code 3002
            // and the exception message, or empty text if it has none.
            emitter.onErrorSafely(DiskException("3002", e.message ?: ""))
        }

    }
}

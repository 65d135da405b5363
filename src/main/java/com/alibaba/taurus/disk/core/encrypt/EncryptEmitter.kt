/*
 * Encrypts or copies inPath to outPath as an Observable source. On subscription it emits STARTED,
 * removes any existing output, creates parent directories and checks that the input exists. It
 * encrypts with DingSecretManager under the "dingdisk" tag only when the gate is on, the caller
 * allows it and the file is no larger than DiskUtils.getDiskMaxEncryptSize(). Otherwise it copies
 * the file and attaches a no-encryption meta.
 */
package com.alibaba.taurus.disk.core.encrypt

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.DiskException
import java.io.File
import taurus.ApiRequest2
import taurus.DingSecretGate
import taurus.DingSecretManager
import taurus.DiskUtils
import taurus.onErrorSafely
import taurus.FileCopySource
import taurus.FileUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import taurus.TaurusLogger

internal class EncryptEmitter(private val outPath: String, private val inPath: String, private val useDingSecret: Boolean) : ObservableOnSubscribe<RxEncryption.EncryptResult> {
    override fun subscribe(emitter: ObservableEmitter<RxEncryption.EncryptResult>) {

        emitter.onNext(RxEncryption.EncryptResult.started())
        try {
            val outFile = File(outPath)
            // The old output is removed before the missing-input check, so a missing source also
            // leaves no output file behind.
            if (outFile.exists()) {
                outFile.delete()
            }
            val outParent = outFile.parentFile
            if (outParent != null && !outParent.exists()) {
                TaurusLogger.info("TaurusDisk", "RxEncryption", "encrypt " + outParent.absolutePath + " is not exists.")
                outParent.mkdirs()
            }
            val inFile = File(inPath)
            if (!inFile.exists()) {
                emitter.onErrorSafely(DiskException("3002", "source file not exist!"))
                return
            }

            // The limit is inclusive: a file exactly at the maximum size is still encrypted, and
            // anything larger falls back to a plain copy.
            val toEncrypt = inFile.length() <= DiskUtils.getDiskMaxEncryptSize()
            val encrypt =  DingSecretGate.dingSecretEnable && toEncrypt && useDingSecret

            if (encrypt) {
                val response = DingSecretManager.getInstance().encrypt3(ApiRequest2.create("dingdisk")
                        .withSource(FileCopySource(inPath, outPath))
                )
                if (response.success) {
                    // On success the result carries the meta from the encrypt response rather than
                    // a no-encryption meta.
                    emitter.onNext(RxEncryption.EncryptResult.copySuccess(outPath, response.meta))
                } else {
                    emitter.onErrorSafely(DiskException("3002", "encrypt failed"))
                }
            } else {
                TaurusLogger.info("TaurusDisk", "RxEncryption", "ding secret is disable, so just copy file")
                FileUtil.copyFile(File(inPath), File(outPath))
                emitter.onNext(RxEncryption.EncryptResult.copySuccess(outPath, EncryptMeta.buildNoEncryptMeta()))
            }
        } catch (e: Exception) {
            emitter.onErrorSafely(DiskException("3002", e.message ?: ""))
        }

    }
}

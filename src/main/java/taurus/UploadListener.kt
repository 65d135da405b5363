package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/**
 * Progress and result of one UploadTask2, each call naming the task's identifier.
 */
interface UploadListener {

    fun onStart(identifier: String)

    fun onProgress(identifier: String, current: Long, total: Long)

    fun onSuccess(identifier: String, mediaId: String, encryptExt: EncryptMeta, size: Long)

    fun onFailed(identifier: String, e: Throwable)
}

/*
 * Uploads local files through one UploadTaskManager. upload builds an UploadTask2 for the path,
 * encrypted when asked, and submits it. The task's listener hands each event on to the caller's
 * UploadCallback with the path added. cancel passes an identifier on to the same manager.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

/**
 * Uploads local files to the disk's media storage: each upload is an UploadTask2 on one
 * UploadTaskManager, known by its identifier, so cancel(identifier) stops it.
 */
object DingDiskUploader {
    /**
     * A single manager, shared by every upload and cancel, since the object is a singleton.
     */
    private val taskManager = UploadTaskManager()

    fun upload(appId: String, identifier: String, path: String, encrypt: Boolean, callback: UploadCallback) {
        TaurusLogger.info("TaurusDisk", "DingDiskUploader", "upload $identifier for $appId")
        taskManager.submit(
            UploadTask2.UploadTaskBuilder(identifier, path)
                .withEncrypt(encrypt)
                .withListener(object : UploadListener {
                    override fun onStart(identifier: String) {
                        callback.onStart(identifier, path)
                    }

                    override fun onProgress(identifier: String, current: Long, total: Long) {
                        callback.onProgress(identifier, path, current, total)
                    }

                    override fun onSuccess(identifier: String, mediaId: String, encryptExt: EncryptMeta, size: Long) {
                        callback.onSuccess(identifier, path, mediaId, encryptExt, size)
                    }

                    // A failure reaches the caller as onError, not onFailed.
                    override fun onFailed(identifier: String, e: Throwable) {
                        callback.onError(identifier, path, e)
                    }
                }).build()
        )
    }

    fun cancel(identifier: String) {
        taskManager.cancel(identifier)
    }
}

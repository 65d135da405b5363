/*
 * Holds one upload's identifier, source path, options and subscription, and forwards its lifecycle
 * to an UploadListener. Options are set only through UploadTaskBuilder; the running pipeline then
 * calls setDisposable, onProgress and finally onSuccess or onError, while cancel can stop it. The
 * listener gets at most one final call, because success, error and cancel each drop it.
 */
package taurus

import android.text.TextUtils
import io.reactivex.disposables.Disposable
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

class UploadTask2 private constructor(val identifier: String,
                                      val path: String) {
    var mediaId: String? = null
    var encrypt: Boolean = true
        private set
    var cacheable: Boolean = false
        private set
    private var disposable: Disposable? = null
    private var listener: UploadListener? = null

    class UploadTaskBuilder(identifier: String, path: String) {
        /**
         * The builder mutates this one instance, so every build call returns the same object.
         */
        private val task: UploadTask2 = UploadTask2(identifier, path)

        fun withEncrypt(encrypt: Boolean): UploadTaskBuilder {
            task.encrypt = encrypt
            return this
        }

        fun withListener(listener: UploadListener): UploadTaskBuilder {
            task.listener = listener
            return this
        }

        fun withCacheable(cacheAble: Boolean): UploadTaskBuilder {
            task.cacheable = cacheAble
            return this
        }

        fun build(): UploadTask2 {
            return task
        }
    }


    fun setDisposable(disposable: Disposable) {
        this.disposable = disposable
        // Called from the pipeline's onSubscribe, so listeners hear of the start before the login
        // and file checks run.
        listener?.onStart(identifier)
    }


    fun onProgress(sent: Long, total: Long) {
        listener?.onProgress(identifier, sent, total)
    }

    fun onSuccess(mediaId: String, encryptExt: EncryptMeta, size: Long) {
        listener?.onSuccess(identifier, mediaId, encryptExt, size)
        listener = null
    }

    fun onError(e: Throwable) {
        listener?.onFailed(identifier, e)
        listener = null
    }

    fun cancel() {
        disposable?.dispose()
        // mediaId is set only after the uploader reports a media id; before that there is no
        // server-side task to cancel.
        if (!TextUtils.isEmpty(mediaId)) {
            val fileService = TaurusSdk.getService(FileService::class.java)
            fileService?.cancelUploadTask(mediaId!!)
        }
        listener = null
    }
}

/*
 * Tracks one upload task's identity and forwards its lifecycle events to an UploadCallback, tagged
 * with the task's identifier and appId. Once cancel runs, the volatile canceled flag makes every
 * notify method log a warning instead of calling back. This holds even when the event is raised on
 * another thread. taskId and disposable are assigned from outside after creation. cancel uses them
 * to stop the FileService upload and dispose the Rx subscription.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import io.reactivex.disposables.Disposable

class UploadTask3(val identifier: String, val appId: String, private val encryptEnabled: Boolean, val callback: UploadCallback) {
    @Volatile
    private var canceled = false
    var taskId: String? = null
    var disposable: Disposable? = null
    var elapsedTime: Long = 0

    fun notifyStart(startTime: Long) {
        if (!canceled) {
            callback.onStart(identifier, appId)
        } else {
            TaurusLogger.warn("TaurusDisk", "UploadTask", "task $identifier is canceled, so we won't callback onStart")
        }
    }

    fun notifyProgress(uploaded: Long, total: Long) {
        if (!canceled) {
            callback.onProgress(identifier, appId, uploaded, total)
        } else {
            TaurusLogger.warn("TaurusDisk", "UploadTask", "task $identifier is canceled, so we won't callback onProgress")
        }
    }

    fun notifyFailed(e: Throwable) {
        if (!canceled) {
            callback.onError(identifier, appId, e)
        } else {
            TaurusLogger.warn("TaurusDisk", "UploadTask", "task $identifier is canceled, so we won't callback onFailed")
        }
    }

    fun notifySuccess(mediaId: String, encryptExt: EncryptMeta, size: Long) {
        if (!canceled) {
            callback.onSuccess(identifier, appId, mediaId, encryptExt, size)
        } else {
            TaurusLogger.warn("TaurusDisk", "UploadTask", "task $identifier is canceled, so we won't callback onSuccess")
        }
    }

    fun isEncryptEnabled():Boolean {
        return encryptEnabled;
    }

    /**
     * Sets the flag first so events racing with cancellation are dropped. The service-side cancel
     * is skipped while taskId is still null, and disposal is skipped while disposable is null.
     */
    fun cancel() {
        canceled = true
        taskId?.let { TaurusSdk.getService(FileService::class.java)?.cancelUploadTask(it) }
        disposable?.dispose()
    }

    companion object Factory {
        fun create(identifier: String, appId: String, encryptEnabled: Boolean, callback: UploadCallback): UploadTask3 {
            return UploadTask3(identifier, appId, encryptEnabled, callback)
        }
    }
}

/*
 * Holds one remote upload's inputs, the progress RemoteUploadManager writes into it, and the
 * callback that reports the outcome as JSON on success or as an error code on failure.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.ServerException
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.disposables.Disposable

class UploadTask(val srcMediaId: String, val fileName: String, val dirId: String, val spaceId: String,
                 private val callback: WebCallback?) {
    var encryptedPath: String? = null
    var encryptedMediaId: String? = null
    var destFileName = ""
    var encryptMeta: EncryptMeta? = null
    var fileSize = 0L
    var subscription: Disposable? = null
    private val index = RemoteUploadManager.nextIndex()

    val hashKey: String
        get() = Md5Util.md5String(srcMediaId + index)

    fun notifyUploaded(diskFile: DiskFile) {
        val data = DiskFileData(diskFile)
        callback?.onSuccess(data.toJson())
    }

    fun notifyError(throwable: Throwable) {
        // A ServerException maps to code 9; any other throwable maps to code 3.
        if (throwable is ServerException) {
            callback?.onError("9", throwable.message)
        } else {
            callback?.onError("3", throwable.message)
        }
    }

    companion object
}

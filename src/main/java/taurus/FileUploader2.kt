package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.DiskException
import java.io.File
import io.reactivex.Observable

/**
 * Uploads one (already encrypted) file through FileService and reports it as an Observable of
 * UploadEvent. encryptMeta is the meta of the file's encryption; it is handed on with the finished
 * event, so the dentry can be created with it.
 */
class FileUploader2(private val encryptMeta: EncryptMeta) {

    /**
     * Emits type 1 (task created, mediaId = the upload task id that FileService.cancelUploadTask
     * takes), 2 (started), 4 (progress) and 3 (finished, resultMediaId = the uploaded media id).
     * A failure or a cancel ends the stream with a DiskException.
     */
    fun upload(path: String): Observable<UploadEvent> {
        return Observable.create<UploadEvent> { emitter ->
            val fileService: FileService? = TaurusSdk.getService(FileService::class.java)
            if (fileService == null) {
                emitter.onError(DiskException("1003", "FileService is null, can not upload $path"))
                return@create
            }
            val size = File(path).length()
            val params = StringTriple2.create(path, BIZ_TYPE, DiskUtils.getMimeType(path))
            fileService.uploadFileWithParams(params, object : AbstractCallback() {
                // FileService reports the created task's id through onError.
                override fun onError(taskId: String) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(UploadEvent(1, path, mediaId = taskId, total = size))
                    }
                }

                override fun reset() {
                    if (!emitter.isDisposed) {
                        emitter.onNext(UploadEvent(2, path, total = size))
                    }
                }

                override fun onProgress(progress: Long, total: Long) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(UploadEvent(4, path, sent = progress, total = total))
                    }
                }

                override fun onMessage(mediaId: String) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(UploadEvent(3, path, resultMediaId = mediaId, sent = size, total = size,
                                encryptMeta = encryptMeta))
                    }
                }

                override fun onResult(code: String, reason: String) {
                    if (!emitter.isDisposed) {
                        emitter.onError(DiskException(code, "upload failed, code=$code, $reason"))
                    }
                }

                override fun onComplete() {
                    if (!emitter.isDisposed) {
                        emitter.onError(DiskException("1005", "upload task is canceled."))
                    }
                }
            })
        }
    }

    /**
     * type codes: 1 created, 2 started, 4 progress, 3 finished (as MediaDownloader.DownloadState).
     */
    class UploadEvent(
        val type: Int,
        val path: String,
        val mediaId: String? = null,
        val resultMediaId: String = "",
        val sent: Long = 0L,
        val total: Long = 0L,
        val encryptMeta: EncryptMeta? = null
    )

    companion object {
        private const val BIZ_TYPE = "DINGDISK"
    }
}

package taurus

import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.framework.exp.TaurusServerException
import io.reactivex.Observable

/**
 * Runs a DiskService2 download as an Observable of its states: 1 once queued, 2 for each
 * progress report and 3 with the local path when done; a failure ends it with the error.
 */
class RxDownloader {
    class DownloadResult(val status: Int, val path: String)

    fun download(request: FileOperationRequest): Observable<DownloadResult> {
        return Observable.create { emitter ->
            val service = TaurusSdk.getService(DiskService2::class.java)
            if (service == null) {
                emitter.onErrorSafely(TaurusServerException("-1", "DiskService2 is not registered"))
                return@create
            }
            emitter.onNext(DownloadResult(1, request.path))
            service.downloadFile(request, object : DiskService2.TaskCallback {
                override fun onProgress(uploaded: Long, total: Long) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(DownloadResult(2, request.path))
                    }
                }

                // The service hands the written file's path in the second argument.
                override fun onComplete(file: DiskFile?, err: String) {
                    if (!emitter.isDisposed) {
                        emitter.onNext(DownloadResult(3, if (err.isEmpty()) request.path else err))
                        emitter.onComplete()
                    }
                }

                override fun onFailed(err: String, err_meg: String) {
                    emitter.onErrorSafely(TaurusServerException(err, err_meg))
                }
            })
        }
    }
}

/*
 * Terminal subscriber of uploadFile's chain. On success it traces the event and passes the created
 * DiskFile to the transfer listener. On failure it reports and logs with the identifier and
 * request, then hands the listener the DiskException code, or -1, with the message or an empty
 * string.
 */
package taurus

import com.alibaba.taurus.disk.core.exp.DiskException
import com.alibaba.taurus.disk.interfaze.model.DiskFile

class UploadObserver(
    private val listener: DiskService2.TransferListener,
    private val identifier: String,
    private val request: UploadRequest2
) : SafeObserver<DiskFile>() {
    override fun onNext(t: DiskFile) {
        TraceFacade.trackDebugEvent("TaurusDisk", "UploadFileToDisk", null)
        listener.onComplete(t)
    }

    override fun onError(e: Throwable) {
        val errorCode: String = if (e is DiskException) e.code else "-1"
        val errorMsg: String = e.message ?: ""
        TraceFacade.reportStatus("TaurusDisk", "UploadFileToDisk", errorCode, errorMsg)
        TaurusLogger.errorWithThrowable(
            "TaurusDisk", "DiskServiceImpl",
            "identifier = " + identifier + ", uploadFileToDisk failed, code=" + errorCode +
                    ", msg=" + errorMsg + ", UploadFileModel: " + request.toString(),
            e
        )
        listener.onFailed(errorCode, errorMsg)
    }
}

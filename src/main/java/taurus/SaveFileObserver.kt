/*
 * Receives the result of openSource's transform on the main thread. On either outcome it traces
 * the result, dismisses the loading dialog, notifies the picker's action callback and shows a
 * matching toast. Failures are reported with code -1 and the message, which is empty if null.
 */
package taurus

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.disk.interfaze.model.DiskFile

class SaveFileObserver(private val callback: DiskOperations.ActionCallback) : SafeObserver<DiskFile>() {
    override fun onNext(t: DiskFile) {
        TraceFacade.trackDebugEvent("TaurusDisk", "SaveFileToDisk", null)
        TaurusLoading.dismiss()
        callback.onSuccess()
        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.disk_save_success))
    }

    override fun onError(e: Throwable) {
        val msg: String = e.message ?: ""
        TraceFacade.reportStatus("TaurusDisk", "SaveFileToDisk", "-1", msg)
        TaurusLoading.dismiss()
        callback.onError(e as Exception)
        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.disk_save_failed))
    }
}

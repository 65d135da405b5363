/*
 * Handles the folder the user picked when saving a folder source. It shows a loading dialog,
 * copies the source into the first picked folder through DiskApi on an IO thread, then dismisses
 * the dialog and reports to the action callback. The dismiss callback only reports a cancellation
 * error to the action callback.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FolderSaveCallback(private val source: SourceWrapper) : DiskOperations.ResultCallback<List<DiskFolder>> {
    private class CancelCallback(private val callback: DiskOperations.ActionCallback) : TaurusLoading.DismissCallback {
        override fun onDismiss() {
            callback.onError(Exception("save to disk canceled!"))
        }
    }

    private class SaveFolderObserver(private val callback: DiskOperations.ActionCallback) : SafeObserver<Boolean>() {
        override fun onNext(t: Boolean) {
            TraceFacade.trackDebugEvent("TaurusDisk", "SaveFolderToDisk", null)
            TaurusLoading.dismiss()
            callback.onSuccess()
        }

        override fun onError(e: Throwable) {
            val msg: String = e.message ?: ""
            TraceFacade.reportStatus("TaurusDisk", "SaveFolderToDisk", "-1", msg)
            TaurusLoading.dismiss()
            // Errors are passed to the callback cast to Exception; the chain below emits only
            // Exceptions.
            callback.onError(e as Exception)
        }
    }

    override fun onResult(folders: List<DiskFolder>, callback: DiskOperations.ActionCallback) {
        TaurusLoading.show(CancelCallback(callback))

        // Only the first picked folder is used. An empty list throws here, outside the Rx chain
        // and after the dialog is shown.
        val folder = folders[0]
        Observable.create<Boolean> { emitter ->
            val resp: SignResponse<DiskFolder> = DiskApi.copyDentryToFolder(
                CopyDentryModel(
                    source.source,
                    DiskSpaceDentry.create(folder.spaceId, folder.id)
                )
            )
            if (resp.isSuccess) {
                emitter.onNext(true)
            } else {
                // A failed copy becomes an Exception carrying the server's message, which
                // SaveFolderObserver reports with code -1.
                emitter.onError(Exception(resp.error.errorMsg))
            }
        }.subscribeOn(Schedulers.io()).subscribe(SaveFolderObserver(callback))
    }
}

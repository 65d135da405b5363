/*
 * Drives a file preview screen. It validates the space file held by the model and picks the first
 * registered preview handler that accepts the file extension. If none accepts it, it fetches the
 * file and its permissions and shows a fallback tip with an optional download action.
 * loadDiskFileInfo must run before loadPreview, because it sets selectedPreview, which loadPreview
 * uses to decide whether to download first, to compare the file size against the handler's order,
 * and to build the fragment. Both load paths fetch on the io executor and deliver on the main
 * scheduler, and they reach the view only through a weak reference.
 */
package taurus

import android.text.TextUtils
import android.view.View
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.cdocuments.preview.model.SpaceFilePreviewModel
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.framework.exp.TaurusServerException
import java.io.File
import java.lang.ref.WeakReference
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

class FilePreviewPresenter(val previewModel: SpaceFilePreviewModel) {

    /**
     * Every view call goes through get()?, so once release clears this or the view is collected,
     * results arriving later are dropped silently.
     */
    private var viewRef: WeakReference<PreviewView?> = WeakReference(null)
    /**
     * Overwritten on the io thread by each loadFileWithPermissions call; a failed permission
     * request stores an empty list here.
     */
    private var permissions: List<DentryPermission> = emptyList()
    /**
     * Both load methods store their subscription here, so it holds only the most recent one, and
     * release disposes only that one.
     */
    private var disposable: Disposable? = null
    /**
     * Stays null until loadDiskFileInfo finds a handler whose canPreview accepts the extension.
     */
    private var selectedPreview: FilePreviewHandler? = null
    private val previewExtensionContainer: PreviewServiceConfig = PreviewServiceConfig()

    fun bindView(iPreviewView: PreviewView) {
        viewRef = WeakReference(iPreviewView)
        viewRef.get()?.setTitle2(previewModel.spaceFileDo.fileName ?: "")
    }

    /**
     * Returns the current connectivity; when offline it also shows a tip with no button and clears
     * the file info panel.
     */
    fun checkNetwork(): Boolean {
        val available = NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())
        if (!available) {
            viewRef.get()?.showTip(
                previewModel.spaceFileDo.fileName ?: "",
                TaurusManager.getApplication()
                    .getString(AppResource.ResourceStrings.cdocument_check_network_tip),
                false,
                null,
                null
            )
            viewRef.get()?.showFileInfo(null, emptyList())
        }
        return available
    }

    /**
     * Drops the view before disposing, so nothing emitted during disposal can reach it.
     */
    fun release() {
        viewRef = WeakReference(null)
        disposable?.dispose()
        disposable = null
    }

    // Returns true when a preview extension can show this file type; otherwise loads the file info instead.
    fun loadDiskFileInfo(): Boolean {
        // Both spaceId and dentryId are needed by the disk service calls in
        // loadFileWithPermissions, so a missing one is reported as a data error instead of being
        // fetched.
        if (previewModel.spaceFileDo == null || TextUtils.isEmpty(previewModel.spaceFileDo.spaceId) || TextUtils.isEmpty(
                previewModel.spaceFileDo.dentryId
            )
        ) {
            CDocumentsLogger.logError(
                "SpaceFilePreviewPresenter",
                "getDiskFileInfo spaceInfo is null, " + previewModel.spaceFileDo?.spaceId + "," + previewModel.spaceFileDo?.dentryId
            )
            viewRef.get()?.showTip(
                previewModel.spaceFileDo?.fileName ?: "",
                TaurusManager.getApplication()
                .getString(AppResource.ResourceStrings.cdocument_data_error_tip), false, "", null)
            return false
        } else {
            var match = false
            // A null or empty service list leaves match false, which leads to the fallback fetch
            // below.
            if (previewExtensionContainer.getPreviewServices() != null && previewExtensionContainer.getPreviewServices().isNotEmpty()) {
                for (service in previewExtensionContainer.getPreviewServices()) {
                    // Every service is cast to FilePreviewHandler, so a service of another type
                    // throws ClassCastException here.
                    val preview = service as FilePreviewHandler
                    // The first handler, in list order, that accepts the extension wins and the
                    // loop stops.
                    if (preview.canPreview(FileIconHelper.getFileExtension(previewModel.spaceFileDo.fileName))) {
                        selectedPreview = preview
                        match = true
                        break
                    }
                }
            }

            // With no handler this method does the fetch itself, and the false return tells the
            // caller not to call loadPreview.
            if (!match) {
                viewRef.get()?.showLoading(false)
                loadFileWithPermissions().subscribeOn(SchedulerProvider.fromExecutor(ThreadPool.getInstance().ioExecutor))
                    .observeOn(MainScheduler.mainThread()).subscribe(object : Observer<Pair<DiskFile, List<DentryPermission>>> {
                        override fun onNext(fileListPair: Pair<DiskFile, List<DentryPermission>>) {
                            val file  = fileListPair.first
                            val permissions  = fileListPair.second

                            viewRef.get()?.setTitle2(file.name);
                            viewRef.get()?.showFileInfo(file, permissions);
                            viewRef.get()?.hideLoading();

                            // Example: canDownload true and finalHasMedia false give the
                            // format-not-supported tip, a download label and a click that calls
                            // startDownload(file, 10); canDownload false gives the PC-only tip
                            // with no listener.
                            val hasMedia = MediaIdUtils.isSpaceFileMatch(previewModel.spaceFileDo, file.mediaId)
                            val validMediaID = MediaIdUtils.isValidMediaId(file.mediaId)
                            val canDownload = CloudMenuManager.canDownload(previewModel.spaceFileDo,
                                previewModel.bizType, permissions)
                            val finalHasMedia = validMediaID || hasMedia
                            viewRef.get()?.showTip(previewModel.spaceFileDo.fileName,
                                if (canDownload) TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_format_not_support_preview_tip)
                                else TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_not_support_preview_tip_pc),
                                canDownload,
                                if (finalHasMedia) TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_open_with_third_app)
                                else TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_download),
                                if (canDownload) View.OnClickListener {
                                    viewRef.get()?.startDownload(file, if (!finalHasMedia) 10 else 30)} else null
                            )
                        }

                        // Any failure, including a TaurusServerException from the fetch, shows the
                        // generic PC-only tip rather than the server message.
                        override fun onError(throwable: Throwable) {
                            viewRef.get()?.hideLoading()
                            viewRef.get()?.showTip(previewModel.spaceFileDo.fileName, TaurusManager.getApplication()
                                .getString(AppResource.ResourceStrings.cdocument_not_support_preview_tip_pc), false, "", null)
                        }

                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                        }

                    })
            }
            return match
        }
    }

    fun loadPreview() {
        if (previewModel.spaceFileDo == null || TextUtils.isEmpty(previewModel.spaceFileDo.spaceId) || TextUtils.isEmpty(previewModel.spaceFileDo.dentryId)) {
            CDocumentsLogger.logError(
                "SpaceFilePreviewPresenter",
                "getDiskFileInfo spaceInfo is null, " + previewModel.spaceFileDo?.spaceId + "," + previewModel.spaceFileDo?.dentryId
            )
            viewRef.get()?.showTip(
                previewModel.spaceFileDo?.fileName ?: "",
                TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_data_error_tip),
                false, "", null)
            return
        }

        // The extension maps to OFFLINE only through selectedPreview, so without a chosen handler
        // needDownload is false.
        val needDownload = isOffline(FileIconHelper.getFileExtension(previewModel.spaceFileDo.fileName) ?: "");

        viewRef.get()?.showLoading(needDownload);
        // Fetch, then permission and size gate, then either a cache download or a plain
        // pass-through; the first error skips the remaining steps and goes to onError.
        loadFileWithPermissions()
            .flatMap(ErrorMapper { fileListPair ->
                val file = fileListPair.first
                val permissions = fileListPair.second

                // This mapper runs on the io executor chosen by subscribeOn, so the view updates
                // are handed to ThreadPool.post rather than made inline.
                ThreadPool.getInstance().post(Runnable {
                    viewRef.get()?.setTitle2(file.name)
                    viewRef.get()?.showFileInfo(file, permissions)
                })
                return@ErrorMapper checkPermission(file,  permissions)
            })
            .flatMap(ErrorMapper { filePair ->
                val file = filePair.first
                // Offline types deliver the local cache path; other types deliver the file with an
                // empty path.
                return@ErrorMapper if (needDownload)  downloadToCache(file) else createFileEmitter(file)

            })
            .subscribeOn(SchedulerProvider.fromExecutor(ThreadPool.getInstance().ioExecutor))
            .observeOn(MainScheduler.mainThread())
            .subscribe(object : Observer<Pair<DiskFile, String>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                   disposable = d
                }

                // The PreviewFileItem copies identity, name and size from the fetched DiskFile,
                // not from the model, along with the local path from the previous step.
                private fun showPreview(filePair: Pair<DiskFile, String>) {
                    viewRef.get()?.hideLoading();
                    val fileData = filePair.first
                    val localFile = filePair.second

                    val fileItem = PreviewFileItem()
                    fileItem.dentryId = fileData.id;
                    fileItem.spaceId = fileData.spaceId;
                    fileItem.fileName = fileData.name;
                    fileItem.fileSize = fileData.size;
                    fileItem.path = localFile;

                    // With no selected handler, or a null fragment, only the loading indicator is
                    // hidden.
                    val frafment = selectedPreview?.createFragment(fileItem)
                    frafment?.run {
                        viewRef.get()?.showFragment(this)
                    }
                }

                override fun onNext(filePair: Pair<DiskFile, String>) {
                    showPreview(filePair)
                }

                override fun onError(throwable: Throwable) {
                    viewRef.get()?.hideLoading();
                    // Server exceptions carry their own message, which covers the no-permission
                    // and max-file tips raised by checkPermission.
                    if (throwable is TaurusServerException) {
                        viewRef.get()?.showTip(previewModel.spaceFileDo.fileName, throwable.errorMsg, false, "", null)
                    } else {
                        viewRef.get()?.showTip(previewModel.spaceFileDo.fileName, TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_data_error_tip), false, "", null)
                    }

                }
            })

    }

    private fun createFileEmitter(file: DiskFile): Observable<Pair<DiskFile, String>> {
        // Emits the file once with an empty path and sends no completion.
        return Observable.create(ObservableOnSubscribe<Pair<DiskFile, String>> {
            it.onNext(Pair(file, ""))
        })
    }

    private fun downloadToCache(file: DiskFile): Observable<Pair<DiskFile, String>> {
        // Each file id gets its own media directory, created on demand before the download path is
        // derived from it.
        val mediaDir = MediaIdUtils.getMediaDir(file.id)
        val f = File(mediaDir)
        if (!f.exists()) {
            f.mkdirs()
        }
        val filePath = MediaIdUtils.getMediaFilePath(mediaDir, file.name)
        return RxDownloader()
            .download(
                FileOperationRequest.Builder(file).withBiz(previewModel.bizType).withEncrypt(true).withPath(filePath).build())
            // only results in the finished state (3) are passed on
            .filter(Predicate { downloadResult: RxDownloader.DownloadResult ->
                val status = downloadResult.status
                if (status == -1) {
                    false
                } else if (status == 1) {
                    false
                } else if (status == 2) {
                    false
                } else status == 3
            })
            .map(ErrorMapper { downloadResult: RxDownloader.DownloadResult ->
                return@ErrorMapper Pair(file, downloadResult.path)
            })
    }

    /**
     * Runs the blocking disk service calls when subscribed, which is on the io executor in both
     * callers.
     */
    private fun loadFileWithPermissions(): Observable<Pair<DiskFile, List<DentryPermission>>> {
        return Observable.create(ObservableOnSubscribe<Pair<DiskFile, List<DentryPermission>>> {
            if (it.isDisposed) {
                return@ObservableOnSubscribe
            }
            val spaceInfoDo = previewModel.spaceFileDo
            val diskFileService = TaurusSdk.getService(
                DiskService2::class.java
            )

            val result = diskFileService?.getFile(
                spaceInfoDo.spaceId,
                spaceInfoDo.dentryId
            )
            // The result is cached before it is checked, so failed or null results are stored too.
            FileInfoCache.put(previewModel.spaceFileDo.spaceId, previewModel.spaceFileDo.dentryId, result)

            // A non-null result implies diskFileService was non-null, which is why the !! below
            // cannot fail on that path.
            if (result != null && result.isSuccess) {
                val file = result.data
                val permissionResult = diskFileService!!.getPermissions(spaceInfoDo.spaceId,
                    spaceInfoDo.dentryId)
                permissions = if (permissionResult.isSuccess) {
                    permissionResult.data
                } else {
                    emptyList()
                }
                it.onNext(Pair(file, this.permissions))

                return@ObservableOnSubscribe
            } else {
                // Example: a null result gives error code "-1" with the data-error tip as the
                // message.
                val errorCode = result?.result?.errorCode ?: "-1"
                val errorMsg = result?.result?.errorMsg ?: TaurusManager.getApplication()
                    .getString(AppResource.ResourceStrings.cdocument_data_error_tip)
                it.onErrorSafely(TaurusServerException(errorCode, errorMsg))
            }
        })
    }

    private fun checkPermission(
        file: DiskFile,
        permissions: List<DentryPermission>
    ): Observable<Pair<DiskFile, List<DentryPermission>>> {
        return Observable.create(ObservableOnSubscribe<Pair<DiskFile, List<DentryPermission>>> {
            // An empty permission list, including one from a failed permission request, fails here
            // with the no-permission tip.
            if (!permissions.contains(DentryPermission.READ)) {
                it.onErrorSafely(TaurusServerException("-1", TaurusManager.getApplication()
                        .getString(AppResource.ResourceStrings.cdocument_preview_no_permission))
                )
                return@ObservableOnSubscribe
            }
            // An order of null or -1 skips the check; otherwise a file whose size exceeds order
            // fails, for example order 1000 with size 1001.
            if ((selectedPreview?.order != null) && selectedPreview?.order != -1L && file.size > selectedPreview?.order!!) {
                it.onErrorSafely(TaurusServerException("-1", TaurusManager.getApplication()
                        .getString(AppResource.ResourceStrings.cdocument_max_file_tips))
                )
                return@ObservableOnSubscribe
            }
            it.onNext(Pair(file, permissions))
        })
    }

    /**
     * A null selectedPreview yields null, which never equals "OFFLINE", so the result is false.
     */
    private fun isOffline(fileType: String): Boolean {
        return selectedPreview?.mapSuffix(fileType) ==  "OFFLINE"

    }

    companion object
}

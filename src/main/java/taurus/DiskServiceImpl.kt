/*
 * Implements the disk service mostly by delegating to DiskApi, and runs the longer operations as
 * RxJava chains. Saving a source or a folder registers a folder-picker callback with
 * RequestRegistry and then opens the picker page. When the user picks a folder, the callback
 * copies into it on an IO thread while a loading dialog is shown. An upload checks the local file,
 * queues it on the shared UploadTaskManager, then creates a dentry from the returned media id,
 * size and encryption meta. A download resolves the DiskFile, fetches its media to a hashed temp
 * file, decrypts it to the requested path and reports through DownloadObserver.
 */
package taurus

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import com.alibaba.taurus.disk.core.exp.DiskException
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.SelectType
import com.alibaba.taurus.disk.interfaze.model.SpaceType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class DiskServiceImpl : DiskService2 {
    companion object

    /**
     * Shared transform service for this instance. openSource and copyFile run transfers through it
     * under a per-call identifier, and openSource cancels by that same identifier.
     */
    private val fileStore2: DiskTransformService = DiskTransformService()
    /**
     * Single upload queue for this instance. uploadFile submits to it and removeItem cancels
     * through it, both keyed by the upload identifier.
     */
    private val taskQueue: UploadTaskManager = UploadTaskManager()

    override fun getItemIds(): List<String> {
        // Builds a new one-element list on every call, so a caller that changes it does not affect
        // later calls.
        return mutableListOf<String>().apply { add(DiskPaths.fakeSandboxDir) }
    }

    override fun getFile(spaceId: String, dentryId: String): SignResponse<DiskFile> {
        return DiskApi.getDentryInfo(spaceId, dentryId)
    }

    override fun isOffline(): Boolean {
        return AclCache.clearAll()
    }

    fun checkDentryPermission(spaceId: String, dentryId: String): SignResponse<Boolean> {
        return DiskApi.checkPermission(spaceId, listOf(dentryId))
    }

    override fun isNameAvailable(type: String, belongId: String, dentryId: String): SignResponse<Boolean> {
        // The space is resolved first, and its model is used as the space id for the permission
        // check. If the lookup fails, a false response carries the lookup's error unchanged, and
        // no permission call is made.
        val spaceRes = DiskApi.getSpace(type, belongId)
        if (spaceRes.isSuccess) {
            return checkDentryPermission(spaceRes.model, dentryId)
        } else {
            val result = SignResponse<Boolean>(false)
            result.error = spaceRes.error
            return result
        }
    }

    override fun openSource(model: SourceHolder) {
        // String concatenation, not addition: a hash of 42 at time 1000 gives "421000". The value
        // ties the transfer to the dialog's cancel action.
        val identifier: String = model.hashCode().toString() + System.currentTimeMillis()
        val callback = object : DiskOperations.ResultCallback<List<DiskFolder>> {
            override fun onResult(folders: List<DiskFolder>, callback: DiskOperations.ActionCallback) {
                // If the dialog is dismissed before the transfer ends, the transfer is cancelled
                // by identifier and the picker's action callback receives a cancellation error.
                TaurusLoading.show(object : TaurusLoading.DismissCallback {
                    override fun onDismiss() {
                        fileStore2.cancel(identifier)
                        callback.onError(Exception("save to disk canceled!"))
                    }
                })

                Observable.create<DiskFile> { emitter ->
                    try {
                        // The blocking transfer targets only the first selected folder. An empty
                        // list throws inside the try, so the failure is routed to onErrorSafely
                        // like any other error.
                        val resp = fileStore2.transformBlocking(
                            identifier, model.source, DiskSpaceDentry.create(folders[0].spaceId, folders[0].id)
                        )
                        if (resp.isSuccess) {
                            emitter.onNext(resp.model)
                        } else {
                            emitter.onErrorSafely(TaurusNetException(resp.error))
                        }
                    } catch (e: Exception) {
                        emitter.onErrorSafely(e)
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SaveFileObserver(callback))
            }
        }
        // Registration happens before the page opens, so the returned request code can be put into
        // the page query and the user's folder choice routed back to this callback.
        val requestCode: String? = RequestRegistry.register(
            "1000000000000004", SelectType.FOLDER, true, HandlerContext.create(callback)
        )
        val controller: WebPageController? = TaurusSdk.getService(WebPageController::class.java)
        val bundle = Bundle()
        bundle.putString("page", "pages/chooseCloudFolder/index")
        bundle.putString("query", "requestCode=" + requestCode + "&chooseType=" + SelectType.FOLDER.type)
        // Requires a registered WebPageController service; the !! throws if none is returned.
        controller!!.openPage("1000000000000004", bundle)
    }

    override fun openFolder(model: SourceWrapper) {
        // Same picker flow as openSource, but FolderSaveCallback handles the selection by copying
        // a folder instead of transforming a file.
        val fcb: DiskOperations.ResultCallback<List<DiskFolder>> = FolderSaveCallback(model)
        val requestCode: String? = RequestRegistry.register("1000000000000004", SelectType.FOLDER,
            true, HandlerContext.create(fcb))
        val controller: WebPageController? = TaurusSdk.getService(WebPageController::class.java)
        val bundle = Bundle()
        bundle.putString("page", "pages/chooseCloudFolder/index")
        bundle.putString("query", "requestCode=" + requestCode + "&chooseType=" + SelectType.FOLDER.type)
        controller!!.openPage("1000000000000004", bundle)
    }

    override fun copyFile(model: CopyDentryModel): SignResponse<DiskFile> {
        // The identifier is used only for logging and for the FILE_SERVER transform.
        val identifier: String = model.hashCode().toString() + System.currentTimeMillis()
        TaurusLogger.info(
            "TaurusDisk",
            "DiskServiceImpl",
            "copyFile start, model=" + model + ", identifier=" + identifier
        )
        // DISK and BIZ sources are copied through DiskApi; FILE_SERVER sources go through the
        // blocking transform into model.target. The when has no else branch, so it must cover
        // every SpaceType value.
        val resp: SignResponse<DiskFile> = when (model.source.spaceType) {
            SpaceType.DISK, SpaceType.BIZ -> DiskApi.copyDentryToFile(model)
            SpaceType.FILE_SERVER -> fileStore2.transformBlocking(identifier, model.source, model.target)
        }
        if (!resp.isSuccess) {
            // A null error code or message becomes an empty string before the status report. The
            // error log below still uses the raw message.
            var code = resp.error.errorCode
            if (code == null) {
                code = ""
            }
            var msg = resp.error.errorMsg
            if (msg == null) {
                msg = ""
            }
            TraceFacade.reportStatus("TaurusDisk", "CopyFile", code, msg)
            TaurusLogger.error(
                "TaurusDisk",
                "DiskServiceImpl",
                "copyFile failed, model=" + model + ", error=" + resp.error.errorMsg
            )
        } else {
            TraceFacade.trackDebugEvent("TaurusDisk", "CopyFile", null)
        }
        return resp
    }

    override fun copyFileAsync(model: CopyDentryModel, callBack: SignCallback<DiskFile>) {
        // Runs the blocking copyFile on the shared IO executor, so the callback fires on that
        // worker thread, not on the caller's thread.
        ThreadPool.getInstance().getIoExecutor().execute(Runnable {
            val resp = copyFile(model)
            if (resp.isSuccess) {
                callBack.onSuccess(resp.model)
            } else {
                callBack.onError(resp.error)
            }
        })
    }

    override fun copyFolder(model: CopyDentryModel): SignResponse<DiskFolder> {
        // Copies the folder through DiskApi with no branching on space type. Failures are reported
        // with the same empty-string defaults as copyFile, but nothing is logged.
        val resp = DiskApi.copyDentryToFolder(model)

        if (resp.isSuccess) {
            TraceFacade.trackDebugEvent("TaurusDisk", "CopyFolder", null)
        } else {
            var code = resp.error.errorCode
            if (code == null) {
                code = ""
            }
            var msg = resp.error.errorMsg
            if (msg == null) {
                msg = ""
            }
            TraceFacade.reportStatus("TaurusDisk", "CopyFolder", code, msg)
        }

        return resp
    }

    override fun uploadFile(model: UploadRequest2, listener: DiskService2.TransferListener) {
        // Shared across the stages: the first stage sets the name, the upload listener sets the
        // media id, meta and size, and the dentry stage reads them all. Each flatMap runs only
        // after the previous stage emits, and that order keeps these values set in time.
        var uploadedMediaId = ""
        var meta: EncryptMeta? = null
        var elements = 0L
        var name = ""

        val identifier: String
        // Without a task id, the identifier is the MD5 of the path plus 10 random characters, so
        // repeated uploads of one path get distinct identifiers. A task id, when given, is used as
        // is.
        if (TextUtils.isEmpty(model.taskId)) {
            identifier = Md5Util.md5String(model.sourcePath + DiskUtils.randomString(10))
        } else {
            identifier = model.taskId
        }

        Observable.create<Boolean> { result ->
            val file: File = File(model.sourcePath)
            // A missing source file fails with code 1001 before anything is queued.
            if (file.exists()) {
                name = file.name
                result.onNext(true)
            } else {
                result.onErrorSafely(DiskException(
                        "1001", "identifier = " + identifier + ", file not found path = " + model.sourcePath
                    )
                )
            }
        }.flatMap {
            Observable.create<Boolean> { emitter ->
                // submit upload task
                taskQueue.submit(
                    UploadTask2.UploadTaskBuilder(identifier, model.sourcePath)
                        .withCacheable(model.isTaskIdSet)
                        .withEncrypt(model.isEncrypt)
                        .withListener(object : UploadListener {
                            override fun onStart(identifier: String) {
                                listener.onError(identifier)
                            }

                            override fun onProgress(identifier: String, current: Long, total: Long) {
                                listener.onProgress(current, total)
                            }

                            // The results are stored in the outer variables before onNext, so the
                            // next stage sees them when it runs.
                            override fun onSuccess(identifier: String, mediaId: String, encryptExt: EncryptMeta, size: Long) {
                                uploadedMediaId = mediaId
                                meta = encryptExt
                                elements = size
                                emitter.onNext(true)
                            }

                            override fun onFailed(identifier: String, e: Throwable) {
                                emitter.onErrorSafely(e)
                            }
                        }).build()
                )
            }
        }.flatMap {
            Observable.create<DiskFile> { emitter ->
                when (model.target.spaceType) {
                    SpaceType.BIZ -> {
                        val target = model.target as BizSpaceDentry
                        // meta was assigned in onSuccess from a non-null parameter, so the !!
                        // holds on this path. BIZ targets are addressed by type and belong id.
                        val resp: SignResponse<DiskFile> = DiskApi.addDentryWithBiz(
                            target.type, target.belongId, name, uploadedMediaId,
                            DiskUtils.toMetaJson(meta!!), elements
                        )
                        if (resp.isSuccess) {
                            emitter.onNext(resp.model)
                        } else {
                            emitter.onErrorSafely(DiskException(
                                    "2001", "identifier = " + identifier + ", code = " + resp.error.errorCode
                                            + ", msg = " + resp.error.errorMsg
                                )
                            )
                        }
                    }

                    SpaceType.DISK -> {
                        val target = model.target as DiskSpaceDentry
                        // Unlike the BIZ branch, this call also passes the request's conflict
                        // handler type and addresses the target by space id and dentry id.
                        val resp: SignResponse<DiskFile> = DiskApi.addDentry(
                            target.spaceId, target.dentryId, name, uploadedMediaId,
                            DiskUtils.toMetaJson(meta!!), elements, model.conflictHandlerType
                        )
                        if (resp.isSuccess) {
                            emitter.onNext(resp.model)
                        } else {
                            emitter.onErrorSafely(DiskException(
                                    "2001", "identifier = " + identifier + ", code = " + resp.error.errorCode
                                            + ", msg = " + resp.error.errorMsg
                                )
                            )
                        }
                    }

                    else -> {
                        emitter.onErrorSafely(DiskException("2001", "identifier = " + identifier + ", not support target space type " + model.target.spaceType)
                        )
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).subscribe(UploadObserver(listener, identifier, model))
    }

    override fun downloadFile(model: FileOperationRequest, listener: DiskService2.TaskCallback) {
        // download media

        var diskFile: DiskFile? = model.diskFile
        // The temp path is a salted hash of space id, dentry id and target path, so a repeated
        // request maps to the same temp file in the cache dir.
        val file: String = (DiskPaths.bizFileDownloadCacheDir
                + File.separator
                + SaltHasher.hashWithSalt(model.spaceId + model.dentryId + model.path)
                + ".download")

        // The whole chain is subscribed on the shared IO executor, so each stage and
        // DownloadObserver run off the main thread.
        Observable.create<Boolean> { result ->
            if (diskFile == null) {
                // Without a DiskFile, both the space id and the dentry id are required. With one,
                // its space id, id and media id must all be set. Either failure emits code 1002
                // and stops the stage.
                if (TextUtils.isEmpty(model.spaceId) || TextUtils.isEmpty(model.dentryId)) {
                    result.onErrorSafely(DiskException("1002", "dentryId == null or spaceId == null")
                    )
                    return@create
                }
            } else {
                if (TextUtils.isEmpty(diskFile!!.spaceId)
                    || TextUtils.isEmpty(diskFile!!.id)
                    || TextUtils.isEmpty(diskFile!!.mediaId)
                ) {
                    result.onErrorSafely(DiskException("1002", "diskFile.id == null or diskFile.spaceId == null or diskFile.mediaId == null")
                    )
                    return@create
                }
            }
            // remove old downloads
            val f: File = File(file)
            // Deletes a leftover temp file from an earlier run of the same request before the new
            // download starts.
            if (f.exists()) {
                f.delete()
            }
            result.onNext(true)
        }.flatMap {
            Observable.create<DiskFile> { result ->
                if (diskFile == null) {
                    // The dentry is fetched only when none was passed in. A failed fetch emits
                    // code 1002, with the error code and message joined by a comma.
                    val resp: SignResponse<DiskFile> =
                        DiskApi.getDentryInfo(model.spaceId, model.dentryId)
                    if (resp.isSuccess) {
                        result.onNext(resp.model)
                    } else {
                        result.onError(
                            DiskException(
                                "1002", resp.error.errorCode + "," + resp.error.errorMsg
                            )
                        )
                    }
                } else {
                    result.onNext(diskFile!!)
                }
            }
        }.flatMap { dentry: DiskFile ->
            diskFile = dentry
            MediaDownloader().download(dentry.mediaId!!, file, model.biz)
        }.filter { bullet: MediaDownloader.DownloadState ->
            // only a finished download goes on to decryption
            when (bullet.state) {
                // State 1 passes the download key to the listener and state 4 forwards the current
                // and total byte counts; both are then dropped. State 2 and unknown states are
                // dropped silently.
                1 -> {
                    TaurusLogger.info("TaurusDisk", "DiskServiceImpl", "DownloadTask CREATED")
                    listener.onError(bullet.downloadKey)
                    false
                }
                2 -> {
                    TaurusLogger.info("TaurusDisk", "DiskServiceImpl", "DownloadTask STARTED")
                    false
                }
                3 -> {
                    TaurusLogger.info("TaurusDisk", "DiskServiceImpl", "DownloadTask SUCCESS")
                    true
                }
                4 -> {
                    listener.onProgress(bullet.current, bullet.total)
                    false
                }
                else -> false
            }
        }.flatMap { bullet: MediaDownloader.DownloadState ->
            RxEncryption().decryptAsync(
                diskFile!!.encryptMeta!!, bullet.path, model.path, model.isEncrypt
            )
        }.filter { result: RxEncryption.EncryptResult ->
            when (result.state) {
                // Decryption reads the temp file and writes to model.path using the dentry's
                // encrypt meta. Only SUCCESS reaches the observer. The when has no else branch, so
                // these two cases must cover every State value.
                RxEncryption.State.STARTED -> false
                RxEncryption.State.SUCCESS -> true
            }
        }.subscribeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
            .subscribe(DownloadObserver(file, listener) { diskFile })
    }

    override fun isFavorite(dentryId: String, msgId: String): SignResponse<Boolean> {
        return DiskApi.saveDentryMsg(dentryId, msgId)
    }

    override fun getPermissions(spaceId: String, dentryId: String): SignResponse<List<DentryPermission>> {
        val response = DiskApi.getPermissionGroup(spaceId, dentryId)
        // Builds a new response: on success it maps operationList one to one through toPermission,
        // and on failure it copies the error.
        val rest: SignResponse<List<DentryPermission>> = SignResponse<List<DentryPermission>>()
        if (response.isSuccess) {
            rest.isSuccess = true
            rest.data = response.model.operationList.map { it.toPermission() }
        } else {
            rest.isSuccess = false
            rest.error = response.error
        }
        return rest
    }

    override fun removeItem(identifier: String) {
        // Cancels a queued or running upload by the identifier that uploadFile used.
        taskQueue.cancel(identifier)
    }

    override fun clearCache(identifier: String) {
        val fileService: FileService? = TaurusSdk.getService(FileService::class.java)
        // Nothing happens if no FileService is registered.
        if (fileService != null) {
            fileService.cancelDownloadTask(identifier)
        }
    }

    override fun getCacheSize(): Long {
        return DiskUtils.getMaxUploadSize()
    }

    override fun getDownloadUrl(tenantId: String, appName: String): SignResponse<String> {
        return DiskApi.createAppSpace(tenantId, appName)
    }

    override fun createFile(spaceId: String, dentryId: String, newName: String): SignResponse<DiskFile> {
        return DiskApi.renameDentry(spaceId, dentryId, newName)
    }

    override fun getMaxSize(): Long {
        return DiskUtils.getMaxEncryptSize()
    }
}

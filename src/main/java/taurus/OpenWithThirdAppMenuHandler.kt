/*
 * Menu action that opens a disk file in another app after a security prompt. handle keeps the
 * listener in callback. When the context has no disk file, it first fetches one on an IO thread
 * and resumes on the main thread. openWithApp checks the media id and shows the dialog. Confirming
 * either opens the space file's own path, or copies the media file into a per-file directory,
 * decrypting it when needed, and opens the copy. Each successful open is tracked and written to
 * the security audit log. Each failure reports menu item 10 with code 30 and then -1 to callback.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import java.io.File

class OpenWithThirdAppMenuHandler : MenuAction() {


    private val tag = "MenuOpenWithThirdAppHandler"
    /**
     * Overwritten on each handle call and read later by the async paths, so results go to the
     * listener of the most recent call.
     */
    private var callback: MenuActionListener? = null
    /**
     * Shown while the file info is fetched, and hidden on the main thread before the result is
     * handled.
     */
    private val loader = CastServiceController()
    override fun handle(c: MenuContext, listener: MenuActionListener?) {
        callback = listener
        val file = c.diskFile
        // Without file details the flow continues in fetchDiskFile, which calls openWithApp itself
        // once the fetch succeeds.
        if (file == null) {
            fetchDiskFile(c)
            return
        }
        openWithApp(c)
    }
    private fun openWithApp(c: MenuContext) {
        val context = c.context
        // Stops quietly unless the context is an Activity that is still alive, because a dialog is
        // shown next.
        if (context !is Activity || !DocumentSwitch.instance.isActivityAlive(context)) {
            return
        }

        val file = c.diskFile
        val previewModel = c.previewModel
        val spaceFile = previewModel?.spaceFileDo
        if (file == null && spaceFile == null) {
            return
        }

        // Each value comes from the disk file unless it is empty there, and then from the space
        // file; for example, a disk file with mediaId "" and a space file with "m1" gives "m1".
        val mediaId = if (TextUtils.isEmpty(file?.mediaId)) spaceFile?.mediaId else file?.mediaId
        val name = if (TextUtils.isEmpty(file?.name)) spaceFile?.fileName else file?.name
        if (TextUtils.isEmpty(mediaId)) {
            ToastUtil.showToast(TaurusManager.getApplication(), "mediaId is empty")
            return
        }
        // Rejection needs both checks to fail: an invalid media id that also does not match the
        // space file. It reports menu item 10 with code 30 if the item can be built, then -1.
        if (!MediaIdUtils.isValidMediaId(mediaId) && !MediaIdUtils.isSpaceFileMatch(spaceFile, file?.mediaId)) {
            val item = CloudMenuManager.createMenuItem(10, c)
            if (item != null) {
                callback?.onMenuResult(30, item)
            }
            callback?.onResult(-1)
            return
        }

        showSecurityTipDialog(c)
    }
    private fun fetchDiskFile(c: MenuContext) {
        val scdo = c.previewModel?.spaceFileDo
        // The space and dentry ids come from the space file, so without one nothing is fetched and
        // the loader is never shown.
        if (scdo == null) {
            CDocumentsLogger.logError("MenuDownloadHandler", "getDiskFileInfo spaceFileDo is null")
            return
        }

        loader.show(c.context, null)
        // The lookup runs on the IO executor; an absent DiskService2 yields a null result, which
        // takes the failure branch below.
        ThreadPool.getInstance().ioExecutor.execute {
            val diskService2 = TaurusSdk.getService(
                DiskService2::class.java
            )
            val fileResult: SignResponse<DiskFile>? =
                if (diskService2 != null) diskService2.getFile(scdo.spaceId, scdo.dentryId) else null
            var error: String? = null
            ThreadPool.getMainHandler().post {
                loader.hide()
                // Success stores the fetched file in the shared context before calling openWithApp
                // again, which reads c.diskFile. On failure the toast shows the ApiError message,
                // or null when there is no response.
                if (fileResult?.isSuccess == true) {
                    c.diskFile = fileResult.data
                    openWithApp(c)
                } else {
                    error = (fileResult?.result as ApiError?)?.errorMsg
                    ToastUtil.showToast(TaurusManager.getApplication(), error)
                }
            }
            // Runs on the IO thread right after the post, so it can happen before the main-thread
            // handler runs; failed or null responses are cached as well.
            FileInfoCache.put(scdo.spaceId, scdo.dentryId, fileResult)
        }
    }
    /**
     * Called inside prepareLocalCopy's ThreadPool.execute2 block. It produces tarPath from srcPath
     * by decryption or a plain copy, then opens the result or reports failure through the main
     * handler.
     */
    private fun decryptAndOpen(
        b: MenuContext, srcPath: String,
        tarPath: String
    ) {
        val diskFile = b.diskFile ?: return
        var success: Boolean
        // Decryption happens only when the secret manager is enabled and the file's encryptMeta
        // says it is encrypted; in every other case the source is copied unchanged.
        if (DingSecretManager.getInstance().isEnabled && diskFile.encryptMeta?.encrypted == true) {
            val res = DingSecretManager.getInstance()
                .decrypt2(
                    EncryptParams2.create(
                        FileCopySource(srcPath, tarPath),
                        diskFile.encryptMeta!!
                    )
                )
            // A result code of 0 is the only success; any other code toasts, reports, logs and
            // deletes the source.
            if (res.code == 0) {
                TraceFacade.trackDebugEvent("CloudDocuments", "cspace_decrypt_file", null)
                success = true
            } else {
                ToastUtil.showToast(TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_decrypt_failed))
                try {
                    val args = HashMap<String, String>(1)
                    if (null != b.diskFile) {
                        val mediaId = b.diskFile!!.mediaId
                        if (null != mediaId) {
                            args["mediaId"] = mediaId
                        }
                    }
                    TraceFacade.reportStatusWithArgs(
                        "CloudDocuments",
                        "cspace_decrypt_file",
                        res.code.toString(),
                        res.payload?.key?.toString(),
                        args
                    )
                    var logTag = tag
                    // The log line joins code, payload key and media id with commas; for example,
                    // code 3 with no payload and media id "m1" gives "3,null,m1".
                    var message =
                        res.code.toString() + "," + (if (res.payload == null) null else res.payload!!.key.toString()) + ","
                    if (b.diskFile != null) {
                        message = message + b.diskFile!!.mediaId
                    } else {
                        message = message + null
                    }

                    CDocumentsLogger.logError(logTag, message)
                    // The source file is removed after a failed decryption. Any exception in
                    // reporting, logging or deleting is logged at verbose level and swallowed, and
                    // success stays false.
                    File(srcPath).delete()
                } catch (e: Exception) {
                    CDocumentsLogger.logVerbose(
                        tag,
                        "decrypt failed, delete input file failed.",
                        e
                    )
                }

                success = false
            }
        } else {
            CDocumentsLogger.logInfo(
                tag,
                "we don't need to decrypt file so just copy it to target path"
            )
            try {
                // Copy failures are caught and become success = false instead of propagating.
                FileUtil.copyFile(File(srcPath), File(tarPath))
                success = true
            } catch (e: Exception) {
                CDocumentsLogger.logVerbose(tag, "decryptFile exception", e)
                success = false
            }

        }

        // The activity is checked again because time has passed since the dialog; if it is gone,
        // nothing is opened and callback hears nothing.
        if (success) {
            val activity = b.context
            if (activity is Activity && DocumentSwitch.instance.isActivityAlive(activity)) {
                // Opening, tracking and auditing are posted to the main handler, whatever thread
                // this method runs on.
                ThreadPool.getMainHandler().post {
                    DocumentSwitch.instance.openAppOrNotify(
                        activity,
                        b.diskFile!!.name,
                        tarPath
                    )
                    this@OpenWithThirdAppMenuHandler.trackOpenEvent(b)
                    this@OpenWithThirdAppMenuHandler.auditThirdAppOpen(b)
                }
            } else {
                CDocumentsLogger.logError(tag, "openLocalFile context is not activity")
            }
        } else {
            // Failure sequence: a toast, then menu item 10 sent with code 30 if it can be built,
            // then -1, the same as the rejection in openWithApp.
            ThreadPool.getMainHandler().post {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_third_open_failed)
                )
                val item = CloudMenuManager.createMenuItem(
                    10,
                    b
                )

                item?.let {
                    callback?.onMenuResult(
                        30,
                        it
                    )
                }

                callback?.onResult(-1)
            }
        }
    }
    private fun showSecurityTipDialog(b: MenuContext) {
        val file = b.diskFile
        if (file == null) return

        MyAlertDialog.Builder(b.context)
            .setMessage(b.context.getString(AppResource.ResourceStrings.cdocument_open_app_security_tip))
            .setPositiveButton(
                b.context.getString(AppResource.ResourceStrings.cdocument_open_app),
                DialogInterface.OnClickListener { _, _ ->
                    val spaceFile = b.previewModel?.spaceFileDo
                    // A space file whose media id matches the disk file is opened at its existing
                    // path; anything else gets a local copy first.
                    val isSpaceFile = MediaIdUtils.isSpaceFileMatch(spaceFile, b.diskFile?.mediaId)
                    if (isSpaceFile) {
                        openLocalFileAsync(b)
                    } else {
                        prepareLocalCopy(b)
                    }
                })
            .setNegativeButton(
                b.context.getString(AppResource.ResourceStrings.cdocument_cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // 空方法体
                    }
                }
            )
            .create()
            .show()
    }

    /**
     * Opens the space file's own path without copying. It posts twice: the first post checks the
     * activity and the second opens the file.
     */
    private fun openLocalFileAsync(b: MenuContext) {
        ThreadPool.getMainHandler().post {
            try {
                val context = b.context
                if (context !is Activity || !DocumentSwitch.instance.isActivityAlive(context)) {
                    CDocumentsLogger.logError(tag, "openLocalFile context is not activity")
                    return@post
                }
                ThreadPool.getMainHandler().post {
                    DocumentSwitch.instance.openAppOrNotify(
                        context,
                        b.diskFile!!.name,
                        b.previewModel?.spaceFileDo?.path
                    )
                    this@OpenWithThirdAppMenuHandler.trackOpenEvent(b)
                    this@OpenWithThirdAppMenuHandler.auditThirdAppOpen(b)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun prepareLocalCopy(c: MenuContext) {
        // The source is the media file keyed by mediaId, and the target sits in a directory
        // derived from the disk file id.
        val path = MediaIdUtils.toMediaKey(c.diskFile!!.mediaId)
        val srcPath = MediaIdUtils.combineKey(path, c.diskFile!!.mediaId)
        val directory = MediaIdUtils.getMediaDir(c.diskFile!!.id)
        // characters not allowed in file names are replaced by '_'
        val safeName = String(
            c.diskFile!!.name.map { ch -> if ("<>/\\|:\"*?".contains(ch)) '_' else ch }.toCharArray()
        )
        // The target name has each forbidden character swapped for '_'; for example, "a/b:c.pdf"
        // becomes "a_b_c.pdf".
        val tarPath =
            MediaIdUtils.getMediaFilePath(directory, safeName)
        ThreadPool.execute2 {
            val file = File(directory)
            // The directory must exist before decryptAndOpen writes tarPath into it.
            if (!file.exists()) {
                file.mkdirs()
            }
            decryptAndOpen(c, srcPath, tarPath)
        }
    }

    /**
     * Runs only when UserTrackService is registered; a missing name or spaceId is sent as an empty
     * string.
     */
    private fun trackOpenEvent(b: MenuContext) {
        val service =
            TaurusSdk.getService(UserTrackService::class.java)
        if (service != null) {
            val args = mapOf(
                "fileName" to (if (b.diskFile?.name != null) b.diskFile!!.name else ""),
                "spaceId" to (if (b.diskFile?.spaceId != null) b.diskFile!!.spaceId else "")
            )
            service.trackOperation(
                "OpenByOtherApp",
                if (b.diskFile?.name != null) b.diskFile!!.name else "",
                b.context.getString(AppResource.ResourceStrings.cdocument_open_with_third_app),
                args
            )
        }
    }
    /**
     * Builds the security_audit record from fixed type, object and action fields. The dentry id
     * becomes operatorObject only when it is non-empty. The extra field holds JSON with dentryId,
     * mediaId and senderUid (empty when absent), serialized with the app delegate's Gson.
     */
    private fun auditThirdAppOpen(b: MenuContext) {
        val map = HashMap<String, String>()
        val operatorType = TaurusManager.getApplication()
            .getString(AppResource.ResourceStrings.user_operator_type_file_third_app_open)
        map["operatorType"] = operatorType
        map["objectType"] = "file"
        map["action"] = "thirdparty"
        val operatorlog = TaurusManager.getApplication()
            .getString(AppResource.ResourceStrings.user_operator_log_third_app_open_file)
        map["operatorLog"] = operatorlog
        val dentryId = b.previewModel?.dentryId
        val md5 = b.diskFile?.mediaId
        if (!TextUtils.isEmpty(dentryId)) {
            map["operatorObject"] = dentryId!!
        }
        val jo = JSONObject()
        jo["dentryId"] = dentryId
        jo["mediaId"] = md5
        val spaceFileDo = b.previewModel?.spaceFileDo
        val senderUid = spaceFileDo?.senderUid?:""
        jo["senderUid"] = senderUid
        map["extra"] =
            AppContext2.getInstance().appDelegate.gson.toJson(jo)
        val service = TaurusSdk.getService(UserTrackService::class.java)
        service?.reportUserLogs("security_audit", map, null)
    }
}

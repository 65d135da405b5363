/*
 * Collects crash dumps and uploads them through a FileUploadManager set up for the java, anr and
 * native types. start stores the providers and configures the manager's biz type, zip folder and
 * expiry. It then posts uploadTask to a background looper. The task calls uploadPending and then
 * scanAndUpload, which on the io executor asks every enabled provider for files and hands each one
 * to the manager with a zip path under crashDirPath. The manager reports back through the callback
 * object built in init, and both results reach reportUploadResult. start must run before any scan,
 * because it writes sources before posting the task.
 */
package taurus

import android.os.Handler
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.database.metax.model.UploadFileInfo
import com.alibaba.taurus.android.metax.core.helper.FileUploadManager
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import java.io.File
import java.text.SimpleDateFormat

internal class CrashUploadManager {

    private var sources: List<CrashFileProvider?>? = null

    private var uploadManager: FileUploadManager? = null

    init {
        // Assigned once per instance, and every later use dereferences it with !!, relying on this
        // assignment.
        uploadManager =
        FileUploadManager(mutableListOf("java", "anr", "native"), object : FileUploadManager.FileUploadCallback {

            // Delegates to the outer getUploadMode, so the mode is re-evaluated from config and
            // downgrade state each time the manager asks.
            override fun getUploadMode(): Int = this@CrashUploadManager.getUploadMode()

            override fun onFilePrepared(info: UploadFileInfo) {
                // After the manager reports the file prepared, the source crash file or folder at
                // targetPath is deleted recursively.
                FileDeleter.deleteRecursively(info.targetPath)
            }

            override fun onFileUploaded(info: UploadFileInfo) {
                reportUploadResult(info, "0", "success")
            }

            override fun onUploadError(error: ApiError, info: UploadFileInfo) {
                val errorCode = error.errorCode
                val errorMsg = error.errorMsg
                reportUploadResult(info, errorCode, errorMsg)
                // Only for this one error code are the stored record and the zip deleted; other
                // errors keep both.
                if (TextUtils.equals(error.errorCode, "806038001")) {
                    CrashLogger.e("TaurusCrashUploadManager", "FileUPload is limit:" + "806038001")
                    uploadManager!!.deleteFileInfo(info)
                    FileDeleter.deleteRecursively(info.zipPath)
                }
            }
        })
    }

    private val uploadTask = object : Runnable {
        override fun run() {
            // Pending uploads go first, then a fresh scan; both run on the background looper
            // thread that start posts to.
            uploadManager!!.uploadPending()
            scanAndUpload()
            CrashLogger.d("TaurusCrashUploadManager", "====> crash report over!！")
        }
    }

    fun start(sources: List<CrashFileProvider?>?) {
        this.sources = sources
        uploadManager!!.setBizType("crash_dump")
        uploadManager!!.setZipFileSavePath(crashDirPath)
        // 604800000 ms is seven days.
        uploadManager!!.setExpireTime(604800000L)
        // The task is posted rather than run, so start returns at once and the work happens on the
        // background thread's looper.
        val thread = ThreadPool.getBackgroundThread()
        val handler = Handler(thread.looper)
        handler.post(uploadTask)
    }

    private val crashDirPath: String
        get() {
            // Falls back to the internal filesDir when external storage yields null; the trailing
            // separator lets callers append a file name directly.
            val publicPath: File = TaurusManager.getApplication().getExternalFilesDir("") ?: TaurusManager.getApplication().filesDir
            return publicPath.path + File.separator + "crashZip" + File.separator
        }

    /**
     * 遍历各崩溃文件提供者，查询崩溃文件并在 io 线程池中异步提交上传。
     */
    private fun scanAndUpload() {
        CrashLogger.e("TaurusCrashUploadManager", "start uploadCrashLog !!!! ")
        TraceFacade.commitCounter("ApplicationDll", "crashReport", mapOf("pv_count" to 1L), null)
        ThreadPool.getInstance().ioExecutor.execute {
            try {
                // The try wraps the whole loop, so an exception thrown by one provider stops the
                // remaining providers for this scan.
                sources?.forEach { provider ->
                    if (provider != null && provider.isEnabled) {
                        provider.queryCrashFiles(object : UploadQueryCallback {
                            override fun onSuccess(fileInfos: List<FileInfo>) {
                                if (fileInfos.isEmpty()) {
                                    CrashLogger.d("TaurusCrashUploadManager", "no crash files")
                                    return
                                }
                                for (fileInfo in fileInfos) {
                                    CrashLogger.e("TaurusCrashUploadManager", "crash file :" + JSON.toJSONString(fileInfo))
                                    val uploadInfo = buildUploadInfo(fileInfo)
                                    // The zip name comes from the file's creation time and type;
                                    // for example, a java crash becomes
                                    // crashZip/android-<yyyy-MM-dd_HH:mm:ss>-<userId>-java.zip.
                                    val zipPath = crashDirPath + buildFileName(uploadInfo.fileCreateTime.toLong(), uploadInfo.fileType) + ".zip"
                                    submitUpload(uploadInfo.targetPath, zipPath, uploadInfo)
                                }
                            }

                            override fun onFailure(errorCode: String, errorMessage: String) {
                                CrashLogger.e("TaurusCrashUploadManager", "getCrash exception:" + errorMessage)
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                CrashLogger.e("TaurusCrashUploadManager", "crash upload Exception :" + e.message)
            }
        }
    }

    private fun buildFileName(time: Long, fileType: String): String {
        val s = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(time)
        val loginManager: LoginManager = LoginManager.getInstance()
        // Produces android-<time>-<userId>-<fileType>, so two files with the same second, user and
        // type map to the same zip name.
        return "android-" + s + "-" + loginManager.userId + "-" + fileType
    }

    private fun buildUploadInfo(info: FileInfo): UploadFileInfo {
        val uploadFileInfo = UploadFileInfo()
        // The whole FileInfo is serialized as JSON into gatherMsg, which is later sent in both the
        // biz event and the global props.
        uploadFileInfo.gatherMsg = JSON.toJSONString(info)
        uploadFileInfo.targetPath = info.filePath
        uploadFileInfo.fileType = info.fileType
        uploadFileInfo.fileCreateTime = info.createTime
        return uploadFileInfo
    }

    /**
     * 把一次上传交给 [uploadManager] 处理。
     */
    private fun submitUpload(sourcePath: String, zipPath: String, info: UploadFileInfo) {
        uploadManager!!.startUploadFile(sourcePath, zipPath, info)
    }

    /**
     * 上报埋点
     */
    fun reportUploadResult(fileInfo: UploadFileInfo, resultCode: String, resultMsg: String) {
        // The counter key is derived from the type; for example, fileType java commits java_count
        // = 1.
        TraceFacade.commitCounter("ApplicationDll", "crashReport", mapOf(fileInfo.fileType + "_count" to 1L), null)
        // The biz event is sent for every result, before the downgrade and Lite checks that can
        // skip the global props.
        reportUploadInfo(fileInfo)
        // 已降级到 ops 时不上报
        if (isDowngraded) {
            CrashLogger.d("TaurusCrashUploadManager", "downgrade to ops,so don't upload crashInfo")
            return
        }
        // MetaX Lite 版本不上报
        if (FeatureToggle.isMetaxLite()) {
            CrashLogger.d("TaurusCrashUploadManager", "user metax Lite version,so don't upload crashInfo")
            return
        }
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["crashTime"] = fileInfo.fileCreateTime.toString()
        paramsMap["mediaId"] = fileInfo.mediaId
        paramsMap["resultCode"] = resultCode
        // crashType maps java to java crash, native to native crash and anr to anr, and passes any
        // other type through unchanged.
        if (TextUtils.equals("java", fileInfo.fileType)) {
            paramsMap["crashType"] = "java crash"
        } else if (TextUtils.equals("native", fileInfo.fileType)) {
            paramsMap["crashType"] = "native crash"
        } else if (TextUtils.equals("anr", fileInfo.fileType)) {
            paramsMap["crashType"] = "anr"
        } else {
            paramsMap["crashType"] = fileInfo.fileType
        }
        paramsMap["bizType"] = "crash"
        paramsMap["gatherMsg"] = fileInfo.gatherMsg
        paramsMap["clientErrCode"] = resultCode
        paramsMap["clientErrMsg"] = resultMsg
        TraceFacade.setGlobalProps(paramsMap)
    }

    private fun reportUploadInfo(fileInfo: UploadFileInfo) {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["media_id"] = fileInfo.mediaId
        val fileService = TaurusSdk.getService(FileService::class.java)
        // Requires a registered FileService, since the !! throws if none is available; the url is
        // derived from mediaId by normalizeUrl.
        paramsMap["url"] = fileService!!.normalizeUrl(fileInfo.mediaId)
        paramsMap["monitorType"] = "crash"
        paramsMap["crash_type"] = fileInfo.fileType
        paramsMap["crash_info"] = fileInfo.gatherMsg
        CrashLogger.e("TaurusCrashUploadManager", "crash info: " + fileInfo.gatherMsg)
        TraceFacade.trackBizEvent("ApplicationDll", "crashReport", paramsMap)
    }

    fun getUploadMode(): Int {
        // Mode 1 is chosen when this config switch is off or when downgraded to ops; otherwise the
        // mode is 0.
        if (!ConfigHelper.isConfigEnabled("app_config", "metax_upload_crashfile_use_http", "true")) {
            return 1
        }
        if (isDowngraded) {
            return 1
        }
        return 0
    }

    private val isDowngraded: Boolean
        get() = FeatureToggle.isOpsDowngraded()

    companion object {

        private var delayMs = 5000L
    }
}

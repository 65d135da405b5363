/*
 * Collects log files for server-issued sync tasks and uploads them as zip archives through
 * FileUploadManager. enqueueSyncData turns each LogSyncData into a stored UploadFileInfo, skipping
 * expired or already-waiting tasks, and uploadFile asks every log service for files in the task's
 * time range, then submits the combined list once all services have answered. The upload callback
 * builds an UploadInfoBean from the task JSON and reports it to the server, and the stored record
 * is deleted only after the server accepts it. start configures the manager and then, on a
 * background looper, runs uploadPending and reprocesses every stage-0 record.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.database.metax.model.UploadFileInfo
import com.alibaba.taurus.android.metax.core.helper.FileUploadManager
import com.alibaba.taurus.android.metax.inter.LogSyncData
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import com.alibaba.taurus.android.metax.log.utils.LogTraceUtils
import android.os.Handler
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class LogUploadHelper(private val logServices: List<AbstractLogService?>?) {

    /**
     * Both outcomes end in notifyServer, so a record is only deleted after the server has received
     * the result, whether the upload succeeded or failed.
     */
    private val uploadCallback: FileUploadManager.FileUploadCallback = object : FileUploadManager.FileUploadCallback {
        override fun onFileUploaded(fileInfo: UploadFileInfo) {
            // 0: upload over HTTP, otherwise over LWP
            if (resolveUploadChannel() == 0) {
                LogTraceUtils.reportWithMediaId("uploadFileByHttp", fileInfo.mediaId)
            } else {
                LogTraceUtils.reportWithMediaId("uploadFileByLwp", fileInfo.mediaId)
            }
            // A null bean means taskData no longer parses; notifyServer then does nothing and the
            // stored record stays.
            val bean: UploadInfoBean? = buildRecord(fileInfo)
            notifyServer(bean, fileInfo)
        }

        override fun onUploadError(error: ApiError, fileInfo: UploadFileInfo) {
            LogTraceUtils.reportLogFail(error.errorMsg)
            var bean: UploadInfoBean? = buildRecord(fileInfo)
            try {
                // A failure to serialize the error is swallowed, so the server is still notified,
                // just without errorInfo.
                val jsonStr: String = JSON.toJSONString(error)
                if (bean != null) {
                    bean.errorInfo = jsonStr
                }
            } catch (e: Exception) {
            }
            notifyServer(bean, fileInfo)
            MetaXLogger.error(
                "TaurusLogUploadHelper",
                "uploadfail error" + error.errorMsg + "-->task:" + fileInfo.taskData
            )
        }

        override fun onFilePrepared(fileInfo: UploadFileInfo) {
        }

        // Returns the same value that onFileUploaded uses to pick its trace event name.
        override fun getUploadMode(): Int {
            return resolveUploadChannel()
        }
    }

    /**
     * Property initializers run in declaration order, so uploadCallback must stay above this line
     * or a null callback would be passed here.
     */
    private var uploadManager: FileUploadManager? = FileUploadManager(
        arrayListOf("log"),
        uploadCallback
    )

    fun start() {
        // The manager is configured here, before uploadTask is posted, so pending uploads already
        // use these settings.
        uploadManager!!.setBizType("crash_dump")
        uploadManager!!.setZipFileSavePath(getZipDirectory())
        // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
        uploadManager!!.setExpireTime(7 * 24 * 60 * 60 * 1000L)
        // The work is posted to the background thread's looper so the caller's thread is not
        // blocked by database and file work.
        val handler = Handler(ThreadPool.getBackgroundThread().getLooper())
        handler.post(uploadTask)
    }

    /**
     * Falls back to internal filesDir when getExternalFilesDir returns null. The trailing
     * separator lets callers append a name directly, for example ".../ziplogs/42.zip".
     */
    private fun getZipDirectory(): String =
        (TaurusManager.getApplication().getExternalFilesDir("")
            ?: TaurusManager.getApplication().filesDir).path + File.separator + "ziplogs" + File.separator

    // 0: upload over HTTP, 1: upload over LWP
    private fun resolveUploadChannel(): Int {
        // With the config off, LWP is used regardless of the toggle. With it on, the toggle
        // decides: toggle on gives 1, toggle off gives 0.
        if (!ConfigHelper.isConfigEnabled(
                "app_config",
                "metax_upload_logfile_use_http",
                "true"
            )
        ) {
            return 1
        }
        return if (isLwpEnabled()) 1 else 0
    }

    private fun isLwpEnabled(): Boolean = FeatureToggle.isLwpEnabled()

    private val uploadTask: Runnable = object : Runnable {
        override fun run() {
            // uploadPending runs first, then the records still in stage 0 are fetched again and
            // each is passed through uploadFile.
            uploadManager!!.uploadPending()
            uploadPendingFiles()
        }
    }

    private fun uploadPendingFiles() {
        // state 0: waiting to be uploaded
        val pendingFiles: List<UploadFileInfo>? =
            uploadManager?.getFilesByStage(0)
        if (pendingFiles != null) {
            for (fileInfo in pendingFiles) {
                uploadFile(fileInfo)
            }
        }
    }

    /**
     * Runs on the IO executor. Duplicates are found by comparing serialized JSON strings, so a
     * task counts as waiting only if its JSON matches a stored record exactly.
     */
    fun enqueueSyncData(syncDataList: ArrayList<LogSyncData>) {
        ThreadPool.getInstance().getIoExecutor().execute(object : Runnable {
            override fun run() {
                val allWaitTask: MutableList<String> = ArrayList()
                val waitTask: List<UploadFileInfo>? =
                    uploadManager?.getFilesByStage(0)
                MetaXLogger.info("TaurusLogUploadHelper", "all wait task size:" + waitTask?.size)
                if (waitTask != null) {
                    for (fileInfo in waitTask) {
                        allWaitTask.add(fileInfo.taskData)
                    }
                } else {
                    MetaXLogger.error("TaurusLogUploadHelper", "getFileInfoByState error")
                }
                for (data in syncDataList) {
                    val taskJson: String = JSON.toJSONString(data)
                    val now: Long = System.currentTimeMillis()
                    // A task is dropped when its endTime is at least seven days before now. For
                    // example, an endTime eight days ago with an earlier startTime is skipped.
                    // Tasks whose startTime equals endTime are never dropped by this check.
                    if (data.endTime <= now - 7 * 24 * 60 * 60 * 1000L &&
                        data.startTime != data.endTime
                    ) {
                        LogTraceUtils.reportLogIgnore("任务过期：" + taskJson)
                        continue
                    }
                    if (!allWaitTask.contains(taskJson)) {
                        val fileInfo = UploadFileInfo()
                        fileInfo.fileType = "log"
                        fileInfo.taskData = taskJson
                        fileInfo.fileCreateTime = now
                        // The record is stored before the upload starts, and notifyServer removes
                        // it only after the server acknowledges.
                        uploadManager?.saveFileInfo(fileInfo)
                        uploadFile(fileInfo)
                    } else {
                        LogTraceUtils.reportLogIgnore("任务重复：" + taskJson)
                    }
                }
            }
        })
    }

    /**
     * If taskData fails to parse, the method returns here and nothing is uploaded for that record.
     */
    private fun uploadFile(fileInfo: UploadFileInfo) {
        val logFileList = ArrayList<String>()
        MetaXLogger.error("TaurusLogUploadHelper", "begin uploadFile----")
        val data: LogSyncData?
        try {
            data = JSON.parseObject(fileInfo.taskData, LogSyncData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            MetaXLogger.error("TaurusLogUploadHelper", "json parse error:" + fileInfo.taskData)
            return
        }
        val logid: String = data!!.logId.toString()
        val zipFilePath: String?
        zipFilePath = if (data.logId != 0L) {
            getZipDirectory() + logid + ".zip"
        } else {
            getZipDirectory() + (System.currentTimeMillis().toString()) + ".zip"
        }
        // With no services there is nothing to count down, so the method returns before
        // submitFiles is ever reached.
        if (logServices.isNullOrEmpty()) {
            return
        }
        // Each service must decrement this count exactly once: through its callback, or directly
        // when it is disabled or throws. The decrement that brings the count to zero submits the
        // collected files, so submitFiles runs at most once per task.
        val pending = AtomicInteger(logServices.size)
        for (entry in logServices) {
            val logService = entry!!
            try {
                if (logService.isEnabled) {
                    val handledZipFilePath: String? = zipFilePath
                    logService.queryLogs(
                        data.startTime,
                        data.endTime,
                        object : UploadQueryCallback {
                            override fun onSuccess(resultList: List<FileInfo>) {
                                MetaXLogger.error(
                                    "TaurusLogUploadHelper",
                                    "handler :" + logService.javaClass
                                )
                                if (resultList.isNotEmpty()) {
                                    for (fileInfo in resultList) {
                                        logFileList.add(fileInfo.filePath)
                                    }
                                }
                                // The files from all services go into the same logFileList, so the
                                // list submitted at zero holds every service's results.
                                if (pending.decrementAndGet() <= 0) {
                                    submitFiles(logFileList, handledZipFilePath, fileInfo)
                                }
                            }

                            // A failed query still counts down, so the files that other services
                            // returned are still submitted.
                            override fun onFailure(errorCode: String, errorMessage: String) {
                                LogTraceUtils.reportLogFail("获取待上传文件失败")
                                if (pending.decrementAndGet() <= 0) {
                                    submitFiles(logFileList, handledZipFilePath, fileInfo)
                                }
                            }
                        })
                } else {
                    // A disabled service counts down at once without querying.
                    if (pending.decrementAndGet() <= 0) {
                        submitFiles(logFileList, zipFilePath, fileInfo)
                    }
                }
            } catch (e: Exception) {
                // A throw from isEnabled or queryLogs counts down here. Example with three
                // services, one throwing, one disabled and one succeeding: the count goes 3, 2, 1,
                // and the success callback brings it to 0 and submits.
                if (pending.decrementAndGet() <= 0) {
                    submitFiles(logFileList, zipFilePath, fileInfo)
                }
                LogTraceUtils.reportLogFail("handler error:" + e.message)
                MetaXLogger.error("TaurusLogUploadHelper", "handler error:" + e.message)
            }
        }
    }

    private fun submitFiles(
        logFileList: ArrayList<String>,
        zipFilePath: String?,
        fileInfo: UploadFileInfo
    ) {
        // Passes the collected paths, the target zip path and the record to the manager, whose
        // callback later reports the outcome.
        uploadManager?.startUploadFiles(logFileList, zipFilePath, fileInfo)
    }

    private fun notifyServer(bean: UploadInfoBean?, fileInfo: UploadFileInfo) {
        if (bean == null) {
            return
        }
        LogApiManager.uploadLogInfo(bean, object : SignCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                // isDowngraded only selects which trace event name is sent.
                if (LogApiManager.isDowngraded) {
                    LogTraceUtils.sendTraceEvent("notifyOPSServer", null)
                } else {
                    LogTraceUtils.sendTraceEvent("notifyMetaxServer", null)
                }
                // Deletion runs on the IO executor, off the thread that delivers the API callback.
                ThreadPool.getInstance().getIoExecutor().execute(object : Runnable {
                    override fun run() {
                        uploadManager?.deleteFileInfo(fileInfo)
                    }
                })
            }

            override fun onError(error: ApiError?) {
                // On error the message is only logged, and the record is kept.
                MetaXLogger.error("TaurusLogUploadHelper", "upload miediaId error=" + error?.errorMsg)
            }
        })
    }

    /**
     * Copies the time range, logId as a string and taskType from the task JSON, and mediaId from
     * the upload record. Returns null when parsing fails.
     */
    private fun buildRecord(fileInfo: UploadFileInfo): UploadInfoBean? {
        var logSyncData: LogSyncData? = null
        try {
            logSyncData = JSON.parseObject(fileInfo.taskData, LogSyncData::class.java)
        } catch (e: Exception) {
            MetaXLogger.error("TaurusLogUploadHelper", "pase sync error=" + e.message)
        }
        if (logSyncData == null) {
            return null
        }
        val bean = UploadInfoBean()
        bean.endTime = logSyncData.endTime
        bean.startTime = logSyncData.startTime
        bean.logId = logSyncData.logId.toString()
        bean.taskType = logSyncData.taskType
        bean.mediaId = fileInfo.mediaId
        return bean
    }

    companion object {
        private var waitTimeoutMillis: Long = 5 * 1000L
    }
}

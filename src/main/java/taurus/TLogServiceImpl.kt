/*
 * Adapts the TLog library to the app's log service. It initialises TLog with a log directory and
 * file settings, sends each log level to the matching TLog call, and collects TLog files for
 * upload. init must run first, because getLogDir needs the stored context. queryLogs picks files
 * by time range or takes all files, then keeps only regular files that carry the app's log prefix.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import com.taobao.tao.log.LogLevel
import com.taobao.tao.log.TLog
import com.taobao.tao.log.TLogInitializer
import com.taobao.tao.log.utils.TLogFileManager
import java.io.File

@RegisterPlugin("tLogImpl")
open class TLogServiceImpl : AbstractLogService() {

    companion object

    private var context: Context? = null

    private var logDir: String? = null

    /**
     * A null context returns early, leaving TLog uninitialised. The context is stored before the
     * builder runs because getLogDir, called inside the builder arguments, needs it.
     */
    override fun init(context: Context?) {
        if(context == null) return
        this.context = context
        TLogInitializer.getInstance().builder(TaurusManager.getApplication(), LogLevel.D, getLogDir(), TaurusManager.getProcessName(),
                "YOUR_APP_KEY", AppUtils2.getAppVersion(TaurusManager.getApplication()))
            .setApplication(TaurusManager.getApplication())
            .setSecurityKey(System.currentTimeMillis().toString())
            .setUserNick("taurus")
            .setAppId("YOUR_APP_ID")
            .changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgBGRpxWF+/Iww+qq6gLRRZ+USy7yyRnHeSroIHOGNMlrYFvTj97Yg8jeKHPGP4U+pSG0a3t4K6sPycjj68zvug3vNTbCWEilczdhfaZdwkn8QNRn8lbXRBU/7ppMOgJZrl4pOsuhHrMN8QubQS/b+Ag2h6lABScNnPuzB2THOfQIDAQAB")
            .enableSlice(true)
            .setSliceSize(20)
            .setSliceTotalSize(3000)
            .setMaxLogDays(15)
            .enableZstd(true)
            .setZstdLevel(7)
            .init()
        TLogUtil.logInfo("TLogServiceImpl", "TLog init success")
    }


    /**
     * Computed once, then reused. It prefers the external "logstmp" directory and falls back to
     * internal filesDir when external storage is unavailable. It needs context from init,
     * otherwise the non-null assertion throws.
     */
    private fun getLogDir(): String? {
        if (TextUtils.isEmpty(logDir)) {
            var dir = context!!.getExternalFilesDir("logstmp")
            if (dir == null) dir = context!!.filesDir
            logDir = dir!!.absolutePath
        }
        Log.i("TLogServiceImpl", "getLogDir: $logDir")
        return logDir
    }

    /**
     * The callback always gets onSuccess, with an empty list when no files match.
     */
    override fun queryLogs(
        startTime: Long,
        endTime: Long,
        callBack: UploadQueryCallback
    ) {
        TLogUtil.logError("TLogServiceImpl", "TLogUploadHandler start")
        val fileList = ArrayList<FileInfo>()
        if (getLogDir() != null) {
            collectLogFiles(startTime, endTime, fileList)
        }
        callBack.onSuccess(fileList)
    }

    private fun collectLogFiles(
        startTime: Long,
        endTime: Long,
        fileList: ArrayList<FileInfo>
    ) {
        // A zero start or end time means no range, so all logs are listed.
        var logFiles: List<String>? = if (startTime != 0L && endTime != 0L) {
            TLogFileManager.getLogsByTime(startTime, endTime)
        } else {
            TLogFileManager.getAllLogs()
        }
        // If nothing matched and the app_config flag enableGetAllTLog is enabled, the lookup
        // widens to all logs.
        if ((logFiles == null || logFiles.isEmpty())
            && ConfigHelper.isConfigEnabled("app_config", "enableGetAllTLog", "true")
        ) {
            logFiles = TLogFileManager.getAllLogs()
        }
        if (logFiles != null) {
            for (path in logFiles) {
                try {
                    val file = File(path)
                    if (file.isFile) {
                        val fileName = file.name
                        // Only files named with the app's log prefix plus "_" are kept. With
                        // prefix "abc", "abc_1.log" is kept and "abc1.log" is dropped.
                        if (fileName.startsWith(AppUtils2.getLogPrefix(TaurusManager.getApplication()) + "_")) {
                            val info = FileInfo()
                            info.filePath = file.absolutePath
                            info.fileType = "log"
                            fileList.add(info)
                        }
                    }
                } catch (e: Exception) {
                    TLogUtil.logError("TLogServiceImpl", "getLogByTime path Exception：" + e.message)
                }
            }
        }
    }

    override fun debug(tag: String?, subTag: String?, message: String?) {
        TLog.logd(tag, subTag, message)
    }

    override fun error(tag: String?, subTag: String?, message: String?) {
        TLog.loge(tag, subTag, message)
    }

    override fun traceError(
        tag: String?,
        subTag: String?,
        message: String?,
        throwable: Throwable?
    ) {
        TLog.loge(tag, subTag, message, throwable)
    }

    override fun info(tag: String?, subTag: String?, message: String?) {
        TLog.logi(tag, subTag, message)
    }

    override fun trace(tag: String?, subTag: String?, message: String?) {
        TLog.logv(tag, subTag, message)
    }

    override fun warn(tag: String?, subTag: String?, message: String?) {
        TLog.logw(tag, subTag, message)
    }

    /**
     * Always enabled, so callers never filter messages before they reach TLog.
     */
    override val isEnabled: Boolean get() {
        return true
    }

}

/*
 * Gives a log-upload framework the paths of WebRTC log files for a requested time window.
 * queryLogs first checks that the log directory exists. It then collects the files modified inside
 * the window, or returns the whole directory when no window is given. An empty result falls back
 * to the directory when the enableGetAllTLog gray switch allows it, and each path is returned as a
 * FileInfo of type log.
 */
package taurus

import android.content.Context
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import java.io.File

@RegisterPlugin("tLogMeetingImpl")
open class MeetingLogProvider : AbstractLogService() {
    private val logTag = "MeetingLogUploadHandler"
    private val getAllTLogKey = "enableGetAllTLog"
    private val meetingLogKey = "enableMeetingLog"
    /**
     * Read from the enableMeetingLog gray switch on every access, defaulting to true.
     */
    override val isEnabled: Boolean
        get() = AvMeetingSwitches.getBoolGrayConfig(meetingLogKey, true)


    private var enabled = true

    override fun init(context: Context?) {

    }

    override fun queryLogs(
        startTime: Long,
        endTime: Long,
        callBack: UploadQueryCallback,
    ) {
        MeetingLogger.logInfo(logTag, "MeetingLogServiceImpl start ")
        val logDir: String = MeetingHelper.getWebrtcLogPath()
        val targets = File(logDir)
        if(!targets.exists()){
            callBack.onFailure("-1", "file is no exists")
            return
        }
        val paths: ArrayList<String> = arrayListOf()
        // Filtering needs both bounds above zero; if either is zero or negative, the whole
        // directory is sent.
        if (startTime > 0 && endTime > 0) {
            collectFilesByTime(
                targets.path,
                startTime,
                endTime,
                paths
            )
        } else {
            paths.add(logDir)
        }

        if(paths.size == 0 && AvMeetingSwitches.getBoolGrayConfig(getAllTLogKey, true)){
            paths.add(logDir)
        }
        callBack.onSuccess(paths.map {
            FileInfo().apply {
                this.filePath = it
                this.fileType = "log"
            }
        })
    }


    private fun collectFilesByTime(
        logPath: String,
        startTime: Long,
        endTime: Long,
        list: ArrayList<String>,
    ) {
        try {
            // walk() also descends into subdirectories, and a file whose lastModified is 0, which
            // File returns when the time cannot be read, is skipped. Both bounds are exclusive:
            // with start 1000 and end 2000, a file at 1500 is kept, while files at 1000 and 2000
            // are dropped.
            File(logPath).walk().filter { it.isFile }.forEach { file ->
                if (file.lastModified() != 0L && file.lastModified() > startTime &&
                    (file.lastModified() < endTime)
                ) {
                    list.add(file.absolutePath)
                }
            }
        } catch (e: Exception) {
            // An exception ends the walk early, but the paths already added stay in the list.
            MeetingLogger.logVerbose(logTag, "getUploadPathByTime error: " + e.message)
        }
    }

}

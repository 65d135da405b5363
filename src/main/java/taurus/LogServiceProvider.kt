/*
 * Owns the log services and wires them up once init gets a non-null context. Enabled services are
 * initialized and disabled ones removed. The remaining list becomes TaurusLogger's composite
 * logger and the source for a LogUploadHelper, and the provider registers itself as the
 * LogUploader service. Upload tasks enter the helper's queue from two places: IM config messages
 * on the uploadLogSwitch channel, parsed into LogSyncData, and uploadLogs, which builds one push
 * task covering the last N hours. triggerUpload starts the helper, and enqueueing or starting does
 * nothing until init has created it.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.inter.LogSyncData
import com.alibaba.taurus.android.metax.log.utils.LogTraceUtils
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.idl.ConfigModel

class LogServiceProvider : LogUploader {

    private val services: MutableList<AbstractLogService> = LogServiceFactory().createServices()

    private var uploader: LogUploadHelper? = null

    private object Holder {
        /**
         * The shared instance lives in this nested object and is exposed as
         * LogServiceProvider.instance.
         */
        private val instance = LogServiceProvider()
        val getInstance: LogServiceProvider
            get() = instance
    }

    fun init(context: Context?) {
        if (context == null) {
            MetaXLogger.error("LogServiceProvider", "LogServiceProvider not init")
            return
        }
        // With an empty list nothing is wired, so uploader stays null and the provider is not
        // registered.
        if (services.isNotEmpty()) {
            initServices(context, services)
            // The logger is built from the list after initServices has pruned the disabled
            // services.
            TaurusLogger.setLogger(CompositeLogService(services))
            uploader = LogUploadHelper(services)
            // Registered after uploader is set, because syncListener dereferences it with !!.
            registerImListener()
            MetaXLogger.error("LogServiceProvider", "LogServiceProvider init success")
            TaurusSdk.registerService(LogUploader::class.java, this)
        } else MetaXLogger.error("LogServiceProvider", "LogServiceList is empty!!!")
        MetaXLogger.info("LogServiceProvider", "LogServiceProvider init over!")
    }

    private fun initServices(context: Context?, list: MutableList<AbstractLogService>) {
        val iterator = list.iterator()

        while (true) {
            while (true) {
                while (true) {
                    var it: AbstractLogService
                    // With a null context this inner loop consumes the iterator without
                    // initializing anything and then returns; init has already rejected null
                    // before calling here.
                    do {
                        if (!iterator.hasNext()) {
                            return
                        }
                        it = iterator.next()
                    } while (context == null)
                    // A service whose isEnabled or init throws is logged and kept in the list.
                    try {
                        if (it.isEnabled) {
                            it.init(context)
                        } else {
                            // Removal goes through the iterator so the list can shrink while it is
                            // being walked.
                            iterator.remove()
                            MetaXLogger.info("LogServiceProvider", it.javaClass.simpleName + "_enable:" + false.toString())
                        }
                    } catch (e: Exception) {
                        MetaXLogger.error("LogServiceProvider", it.javaClass.simpleName + " occur crash")
                    }
                }
            }
        }
    }

    private fun registerImListener() {
        val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
        if (imConfigService != null) {
            imConfigService.addListener(ConfigModel::class.java, syncListener)
        } else {
            // If the IM config service is not ready yet, registration waits for the local
            // ImInitFinish broadcast.
            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(imReadyReceiver, IntentFilter("ImInitFinish"))
            MetaXLogger.error("LogServiceProvider", "imService not init")
        }
    }

    // 监听 IM 下发的 uploadLogSwitch 配置消息，据此触发日志上传
    private val syncListener: ListListener2<ConfigModel> = object : ListListener2<ConfigModel> {
        override fun onEmpty() {

        }

        override fun accept(syncData: ConfigModel): Boolean {
            // Only messages on the uploadLogSwitch channel reach onLoaded.
            return TextUtils.equals("uploadLogSwitch", syncData.bizChannel)
        }

        override fun onLoaded(syncDataList: MutableList<ConfigModel>) {
            val json = com.alibaba.fastjson.JSON.toJSONString(syncDataList)
            LogTraceUtils.reportTrigger(json, false)
            MetaXLogger.error("LogServiceProvider", "onReceivedSyncData")
            if (syncDataList.isNotEmpty()) {
                val list: ArrayList<LogSyncData> = ArrayList()
                for (i in syncDataList.indices) {
                    val logSyncData: LogSyncData?
                    try {
                        // An empty payload is skipped. A payload that fails to parse stops the
                        // loop, so entries after it are dropped while those parsed before it are
                        // still enqueued.
                        logSyncData = if (TextUtils.isEmpty(syncDataList[i].payload)) null else JSON.parseObject(syncDataList[i].payload, LogSyncData::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MetaXLogger.error("LogServiceProvider", e.message)
                        break
                    }
                    if (logSyncData != null) list.add(logSyncData)
                }
                MetaXLogger.info("LogServiceProvider", "new syncDataList size:" + list.size)
                // The list may be empty when every payload was skipped, and it is enqueued anyway.
                uploader!!.enqueueSyncData(list)
            } else {
                MetaXLogger.error("LogServiceProvider", "onReceivedSyncData syncDataList is empty")
            }
        }
    }

    private val imReadyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("ImInitFinish" == intent.action) {
                val service = TaurusSdk.getService(ImConfigService::class.java)
                if (service != null) {
                    service.addListener(ConfigModel::class.java, syncListener)
                } else {
                    MetaXLogger.error("LogServiceProvider", "imService still not init")
                }
                // The receiver removes itself after the first ImInitFinish, whether or not the
                // service was found then.
                LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(this)
            }
        }
    }

    private fun buildUploadLogData(): LogSyncData {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        var hour: String? = null
        if (configService != null) {
            hour = configService.getConfig("upload_log_interval", "24")
        }
        var hourI = 24
        try {
            // When ConfigService is missing, hour is null and the !! throws; that case, like a
            // non-numeric value, is caught and leaves 24 hours.
            hourI = hour!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val logSyncData = LogSyncData()
        logSyncData.endTime = System.currentTimeMillis()
        // For example, an interval of 6 gives startTime = now − 6 × 3,600,000 = now − 21,600,000
        // ms.
        logSyncData.startTime = System.currentTimeMillis() - hourI * 60L * 60 * 1000
        logSyncData.taskType = "push" //命令类型
        return logSyncData
    }

    override fun uploadLogs() {
        val data = buildUploadLogData()
        val list = arrayListOf<LogSyncData>()
        list.add(data)
        LogTraceUtils.reportTrigger(JSON.toJSONString(list), true)
        uploader?.enqueueSyncData(list)
        MetaXLogger.info("LogServiceProvider", "uploadLogFile---")
    }

    fun triggerUpload() {
        // Before init, or when no services exist, uploader is null or the check fails, so nothing
        // starts.
        if (services.isNotEmpty()) uploader?.start()
    }

    companion object {
        val instance: LogServiceProvider = Holder.getInstance
    }
}

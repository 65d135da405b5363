/*
 * Reports database file sizes as "db_size" alert events through the trace service, and buffers
 * them when that service is not yet available. recordDatabaseSize measures the file and either
 * reports it at once or adds a DbSize to the shared list. The receiver installed by
 * registerImInitFinishReceiver drains that list when an "ImInitFinish" local broadcast arrives.
 * Buffered sizes are only sent if that receiver was registered before the broadcast.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import java.util.concurrent.CopyOnWriteArrayList

class DatabaseSizeTracker {

    companion object

    class DbSize(val name:String, val size:String)

    /**
     * Written from caller threads and drained from the broadcast callback; copy-on-write iteration
     * runs over a snapshot, so entries can be removed inside the loop without a
     * ConcurrentModificationException.
     */
    private val receivers = CopyOnWriteArrayList<DbSize>()

    fun registerImInitFinishReceiver() {
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("ImInitFinish" == intent.action) {
                    if (!receivers.isEmpty()) {
                        val traceService = TaurusSdk.getService(TraceApi::class.java)
                        for (receiver in receivers) {
                            val map = HashMap<String, String>()
                            map["name"] = receiver.name
                            map["size"] = receiver.size
                            if (traceService != null) {
                                traceService.trackAlertEvent("database", "db_size", map)
                                // Removed only once reported, so sizes added meanwhile or not
                                // yet sent stay buffered, and each is reported at most once.
                                receivers.remove(receiver)
                            }
                        }
                    }
                }
            }
        }, IntentFilter("ImInitFinish"))
    }

    fun recordDatabaseSize(traceName:String, dbFileName:String) {
        try {
            val dbFile = TaurusManager.getApplication().getDatabasePath(dbFileName)
            // File.length() returns 0 when the file does not exist, so a database whose file has
            // not been written yet reports size "0".
            val length = dbFile.length()
            //上报db大小
            val map = HashMap<String, String>()
            map["name"] = traceName
            map["size"] = length.toString()
            val traceApi = TaurusSdk.getService(TraceApi::class.java)
            if(traceApi != null) {
                traceApi.trackAlertEvent("database", "db_size", map)
            } else {
                //将数据记录下来,等im的SDK初始化完成以后再上传埋点
                receivers.add(DbSize(traceName, length.toString()))
            }
            TaurusLogger.info("database", "DatabaseTracker", "db $traceName size is: $length" + "B")
        } catch (e: Throwable) {
            TaurusLogger.errorWithThrowable("database", "DatabaseTracker", "trace db size failed!", e)
        }
    }
}

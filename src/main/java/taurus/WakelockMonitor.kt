/*
 * Tracks wake lock acquire and release calls reported by the monitor artifact while the app is in
 * the background or the screen is off, and reports heavy use as a HighPower count through
 * TraceFacade. Records are kept per calling class in wakelockRecordMap, guarded by locking on that
 * map; a record with endTime 0 is still held. The first acquire into an empty map schedules
 * WakelockCheckTask five minutes ahead on the OlympicContext handler; after that, each acquire
 * runs the count check and each release runs the time check. Either violation logs the records and
 * clears the map, and a return to the foreground clears the map and cancels the pending check.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.health.monitor.Monitor
import com.alibaba.doraemon.health.monitor.SystemResListener
import java.util.LinkedHashMap
import java.util.LinkedList

object WakelockMonitor {
    /**
     * Insertion order keeps classes in first-acquire order, which the count scan relies on; each
     * list holds one class's records, oldest first.
     */
    private val wakelockRecordMap = LinkedHashMap<String, LinkedList<WakelockRecord>>()
    private val checkTask: WakelockCheckTask = WakelockCheckTask()
    /**
     * Set on going to the background and on screen-off; only the foreground callback clears it, so
     * screen-on alone does not stop recording.
     */
    private var inBackground = false

    init {
        // An object's init runs on its first access, so these listeners are registered the first
        // time any member, such as startMonitor, is touched.
        AppStateTracker.getInstance().addAppStateListener(object : AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                inBackground = false
                synchronized(wakelockRecordMap) {
                    // Dropping all records resets both checks, and the pending check task is
                    // removed under the same lock.
                    wakelockRecordMap.clear()
                    OlympicContext.getInstance().handler.removeCallbacks(checkTask)
                }
            }

            override fun onAppBackground() {
                inBackground = true
            }
        })


        // 监听关屏事件
        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        // SCREEN_ON is also delivered, but the receiver ignores it.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        TaurusManager.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (Intent.ACTION_SCREEN_OFF == intent?.getAction()) {
                    //屏幕关闭
                    inBackground = true
                }
            }
        }, intentFilter)
    }

    fun startMonitor() {
        PerformanceLog.logDebug("BackgroundWakeupMonitor", "Start background wakeup monitor!")
        (Doraemon.getArtifact("MONITOR") as Monitor).addSystemResListener(4, WakelockMonitorListener())
    }

    private fun checkWakelockTime() {
        val totalTime = computeTotalWakelockTime()
        // 300000 ms is five minutes of hold time summed over all classes; locks held for 2, 2 and
        // 1.5 minutes total 330000 ms and trigger rule 1.
        if (totalTime > 300000L) {
            reportWakelockViolation(1)
        }
    }

    private fun checkWakelockCount() {
        synchronized(wakelockRecordMap) {
            val count = countWakelocks()
            // The scan walks the lists in map order until 20 records are passed, then looks at the
            // next one. E.g. with sizes 15 and 10, numseed goes 20 then 5, picking records[5] of
            // the second list, the 21st record.
            if (count > 20) {
                var numseed = 20
                // 遍历快照，上报时会清空记录
                val recordsIterator: Iterator<*> = wakelockRecordMap.values.toList().iterator()
                while (recordsIterator.hasNext()) {
                    val records = recordsIterator.next() as List<*>
                    if (numseed < records.size) {
                        val record = records[numseed] as WakelockRecord
                        // Rule 2 is reported only when the chosen record started more than 3600000
                        // ms (one hour) ago; either way the scan stops at this list.
                        if (record.startTime + 3600000L < System.currentTimeMillis()) {
                            reportWakelockViolation(2)
                        }
                        break
                    }
                    numseed -= records.size
                }
            }
        }
    }

    private fun computeTotalWakelockTime(): Long {
        var time: Long = 0
        run {
            synchronized(wakelockRecordMap) {
                val entryIterator: MutableIterator<*> = wakelockRecordMap.entries.iterator()

                while (true) {
                    if (entryIterator.hasNext()) {
                        val entry = entryIterator.next() as Map.Entry<String, LinkedList<WakelockRecord>>
                        val records = entry.value
                        val recordIterator: Iterator<*> = records.iterator()

                        while (recordIterator.hasNext()) {
                            val record = recordIterator.next() as WakelockRecord
                            // A still-open record counts up to now, so a lock taken at t=1000 and
                            // still held at t=61000 adds 60000 ms.
                            time += (if (record.endTime == 0L) System.currentTimeMillis() else record.endTime) - record.startTime
                        }
                        continue
                    }
                    break
                }
            }
            // Because run is inline, this return leaves computeTotalWakelockTime itself.
            return time
        }
    }

    private fun countWakelocks(): Int {
        var count = 0
        run {
            synchronized(wakelockRecordMap) {
                val entryIterator: Iterator<*> = wakelockRecordMap.entries.iterator()

                while (true) {
                    if (!entryIterator.hasNext()) {
                        break
                    }

                    val entry = entryIterator.next() as Map.Entry<String, LinkedList<WakelockRecord>>
                    count += entry.value.size
                }
            }
            return count
        }
    }

    private fun reportWakelockViolation(rule: Int) {
        when (rule) {
            1 -> {
                val timeArgs = HashMap<String, String>(2)
                timeArgs["rule"] = "WakelockTime"
                // Integer division reports whole minutes, so 330000 ms is sent as "5".
                timeArgs["time"] = (computeTotalWakelockTime() / 60000L).toString()

                TraceFacade.commitCount(
                   "Performance",
                   "HighPower",
                    1,
                    timeArgs as MutableMap<String, String>?
                )
                // The records are printed before the clear below, so the log shows the records
                // that led to this report.
                printWakelockInfo()

                synchronized(wakelockRecordMap) {
                    wakelockRecordMap.clear()
                }
            }
            2 -> {
                val countArgs = HashMap<String, String>(2)
                countArgs["rule"] = "WakelockCount"
                // The count is taken again at report time, including any record added since the
                // check.
                countArgs["count"] = countWakelocks().toString()
                TraceFacade.commitCount(
                    "Performance",
                    "HighPower",
                    1,
                    countArgs as MutableMap<String, String>?
                )
                printWakelockInfo()

                synchronized(wakelockRecordMap) {
                    wakelockRecordMap.clear()
                }
            }
            else -> { }
        }
    }

    private fun printWakelockInfo() {
        synchronized(wakelockRecordMap) {
            if (wakelockRecordMap.size > 0) {
                PerformanceLog.logWarn("BackgroundWakeupMonitor", "======printWakelockInfo======")
                val entryIterator: Iterator<*> = wakelockRecordMap.entries.iterator()

                while (entryIterator.hasNext()) {
                    val entry = entryIterator.next() as Map.Entry<String, LinkedList<WakelockRecord>>
                    PerformanceLog.logWarn("BackgroundWakeupMonitor", entry.key)
                    val records = entry.value
                    val recordIterator: Iterator<*> = records.iterator()

                    while (recordIterator.hasNext()) {
                        val record = recordIterator.next() as WakelockRecord

                        // Open records print with an end of 0.
                        PerformanceLog.logWarn("BackgroundWakeupMonitor", "start:" + java.lang.Long.valueOf(record.startTime).toString() + "~" + java.lang.Long.valueOf(record.endTime).toString())
                    }
                }
            }
        }
    }

    /**
     * endTime is mutable: 0 marks a held lock and a release fills it in, so equals and hashCode
     * change after release.
     */
    class WakelockRecord(val startTime: Long, var endTime: Long) {
        override fun equals(other: Any?): Boolean {
            return this === other || other is WakelockRecord && startTime == other.startTime && endTime == other.endTime
        }

        override fun hashCode(): Int {
            // Folds each 64-bit value into an Int by xoring its high and low halves, the same fold
            // Long.hashCode uses.
            var result: Int = (startTime xor (startTime ushr 32)).toInt()
            result = result * 31 + (endTime xor (endTime ushr 32)).toInt()
            return result
        }

        override fun toString(): String {
            return "WakelockRecord(startTime=" + startTime + ", endTime=" + endTime + ")"
        }

    }

    private class WakelockCheckTask() : Runnable {
        override fun run() {
            val totalTime = computeTotalWakelockTime()
            // Under five minutes the task reschedules itself for the remaining gap; with 120000 ms
            // used so far it waits 180000 ms, and open locks keep adding time meanwhile.
            if (totalTime >= 300000L) { // 5min
                reportWakelockViolation(1)
            } else {
                // Removing the task first leaves only one pending copy of it on the handler.
                OlympicContext.getInstance().handler.removeCallbacks(this)
                OlympicContext.getInstance().handler.postDelayed(this, 300000L - totalTime)
            }
        }
    }

    private class WakelockMonitorListener() : SystemResListener {
        override fun onSystemResCalled(type: Int, callMethod: String, stacktrace: StackTraceElement?, vararg args: Any?) {
            if (type == 4) {
                synchronized(wakelockRecordMap) {
                    // Calls in the foreground are ignored, as are calls with no stack frame or no
                    // class name.
                    if (inBackground) {
                        if (stacktrace != null) {
                            val className = stacktrace.className
                            if (className != null) {
                                when (callMethod) {
                                    "acquire" -> {
                                        PerformanceLog.logInfo("BackgroundWakeupMonitor", "onSystemResCalled: " + className + " acquire lock")
                                        // The first acquire into an empty map starts the
                                        // five-minute timer, and later acquires do not schedule
                                        // another.
                                        if (wakelockRecordMap.size == 0) {
                                            OlympicContext.getInstance().handler.postDelayed(checkTask, 300000L)
                                        }
                                        var records = wakelockRecordMap[className]
                                        if (records == null) {
                                            records = LinkedList<WakelockRecord>()
                                            wakelockRecordMap[className] = records
                                        }
                                        // The new record stays open with endTime 0 until a release
                                        // from the same class closes it.
                                        records.add(WakelockRecord(System.currentTimeMillis(), 0L))
                                        checkWakelockCount()
                                    }

                                    "release" -> {
                                        PerformanceLog.logInfo("BackgroundWakeupMonitor", "onSystemResCalled: " + className + " release lock")
                                        val records = wakelockRecordMap[className]
                                        if (records != null) {
                                            val recordIterator = records.iterator()
                                            while (recordIterator.hasNext()) {
                                                val record = recordIterator.next()
                                                // A release closes the oldest open record of its
                                                // class, so two acquires and one release close the
                                                // first; with no open record, nothing changes.
                                                if (record.endTime == 0L) {
                                                    record.endTime = System.currentTimeMillis()
                                                    break
                                                }
                                            }
                                            // The time check runs while this lock is still held,
                                            // and synchronized is reentrant, so a rule 1 report
                                            // can clear the map from here.
                                            checkWakelockTime()
                                        }
                                    }
                                    else -> { }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Watches network log lines on Huawei or Harmony devices while the app state is 2 or the screen is
 * off, records send and receive timestamps, and commits a HighPower trace count when the traffic
 * spreads over too many time windows. The object's init registers an app-state listener and a
 * screen on/off receiver that drive the isScreenOff flag and clear the list. Log lines are handed
 * to a computation executor, and all list work happens while synchronized on the object. Records
 * come from the NetData pool and are returned to it when the list is emptied after a rule hit or
 * an over-long span.
 */
package com.alibaba.doraemon.impl.trace

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.dinggov.util.ThreadPool
import java.text.SimpleDateFormat
import java.util.LinkedList
import taurus.AppConfig2
import taurus.ImLog
import taurus.TaurusManager
import taurus.TraceFacade

object BackgroundNetDataMonitor {
    private const val TAG = "BackgroundNetDataMonitor"
    /**
     * Timestamps of qualifying lines in arrival order; read and changed only while holding the
     * object lock.
     */
    private val netDataList = LinkedList<NetData>()
    /**
     * Used both to parse timestamps and to format times in warning logs, always while holding the
     * object lock.
     */
    private val simpleDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Set by the screen receiver and reset on foreground; lets collection go on while the app
     * state is not 2 but the screen is off.
     */
    private var isScreenOff = false

    /**
     * Runs on first access to the object, so the listener and receiver are registered the first
     * time anything touches it.
     */
    init {
        // 全局AppStateListener
        val stateListener = object : AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                ImLog.logError(TAG, "app enter foreground!")
                synchronized(BackgroundNetDataMonitor) {
                    // Foreground discards the gathered timestamps so a later period starts
                    // counting afresh; these entries are not returned to the pool.
                    netDataList.clear()
                }
                isScreenOff = false
            }

            override fun onAppBackground() {
                ImLog.logError(TAG, "app enter background!")
            }
        }
        AppStateTracker.getInstance().addAppStateListener(stateListener)

        val screenOffReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (Intent.ACTION_SCREEN_OFF == intent?.action) {
                    isScreenOff = true
                    ImLog.logError(TAG, "screen off!")
                } else if (Intent.ACTION_SCREEN_ON == intent?.action) {
                    isScreenOff = false
                    ImLog.logError(TAG, "screen on!")
                }
            }
        }
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        TaurusManager.getApplication().registerReceiver(screenOffReceiver, filter)
    }

    fun collectNetDataLog(log: String) {
        // The flag lookup passes true as its default; when it reads false, the line is dropped
        // before any work is queued.
        if (!AppConfig2.getBoolean("enable_open_hw_high_power_alarm", true)) {
            return
        }
        // Parsing and rule checks run off the caller's thread.
        ThreadPool.getInstance().getComputationExecutor().execute({
            collectNetDataLogImpl(log)
        })
    }

    private fun collectNetDataLogImpl(netDataLog: String) {
        if (!DeviceUtil.isHarmony() && !DeviceUtil.isHuawei()) {
            return
        }

        // Lines are kept when the app state is 2, or, in any other state, only while the screen is
        // off.
        if (AppStateTracker.getInstance().appState != 2) {
            if (!isScreenOff) {
                // front process
                return
            }
        }
        synchronized(BackgroundNetDataMonitor) {
            val isSend = netDataLog.contains("task socket send sock:")
            if (isSend && netDataLog.contains("all send")) {
                val prefix = "[arkgaea]"
                // The timestamp is the text between the [arkgaea] prefix and the next comma,
                // parsed as yyyy-MM-dd HH:mm:ss; a null parse result becomes 0.
                val startIndex = netDataLog.indexOf(prefix) + prefix.length
                val endIndex = netDataLog.indexOf(",", startIndex)
                val timestamp = netDataLog.subSequence(startIndex, endIndex).toString()
                val time = simpleDataFormat.parse(timestamp)?.time ?: 0L
                netDataList.add(NetData.obtain(time, true))
            } else {
                val isReceive = netDataLog.contains("task socket recv sock:")
                if (isReceive && netDataLog.contains("pack recv finish")) {
                    val prefix = "[arkgaea]"
                    val startIndex = netDataLog.indexOf(prefix) + prefix.length
                    val endIndex = netDataLog.indexOf(",", startIndex)
                    val timestamp = netDataLog.subSequence(startIndex, endIndex).toString()
                    val time = simpleDataFormat.parse(timestamp)?.time ?: 0L
                    netDataList.add(NetData.obtain(time, false))
                }

            }

            // Rule 1 is tried before rule 2; a hit commits one HighPower count tagged with its
            // rule number. Rule 1 needs a span of at least 5 minutes and 50 distinct busy 5-second
            // windows, rule 2 a span of 25 minutes and 25 busy 1-minute windows.
            if (checkNetDataFrequency(5 * 60 * 1000, 5 * 1000, 50)) {
                ImLog.logError(TAG, "hit high power consumption rule 1!")
                val attachmentMap = HashMap<String, String>(2)
                attachmentMap["rule"] = "1"
                attachmentMap["monitorType"] = "performance"
                TraceFacade.commitCount("Performance", "HighPower", 1, attachmentMap)
            } else if (checkNetDataFrequency(25 * 60 * 1000, 60 * 1000, 25)) {
                ImLog.logError(TAG, "hit high power consumption rule 2!")
                val attachmentMap = HashMap<String, String>(2)
                attachmentMap["rule"] = "2"
                attachmentMap["monitorType"] = "performance"
                TraceFacade.commitCount("Performance", "HighPower", 1, attachmentMap)
            } else if ((netDataList.lastOrNull()?.time ?: 0L) - (netDataList.firstOrNull()?.time ?: 0L) > 25 * 60 * 1000) {
                // 首尾数据间隔超过25分钟，进行数据回收
                for (netData in netDataList) {
                    // Entries go back to the pool before the clear so later obtain calls can reuse
                    // them; this branch runs only when neither rule fired.
                    netData.recycle()
                }
                netDataList.clear()
            }
        }
    }

    /**
     * Buckets entries into timeWindow-sized windows measured from the first entry. Example: start
     * 1,000,000 and an entry at 1,012,000 with 5,000 ms windows give key 12,000 / 5,000 +
     * 1,000,000 = 1,000,002.
     */
    private fun checkNetDataFrequency(timeInterval: Long, timeWindow: Long, limit: Long): Boolean {
        val start = netDataList.firstOrNull()?.time ?: 0L
        val end = netDataList.lastOrNull()?.time ?: 0L
        if (end - start < timeInterval) {
            return false
        }

        // 按时间窗口分组
        val statistic = LinkedHashMap<Long, MutableList<NetData>>()
        for (netData in netDataList) {
            val windowKey = (netData.time - start) / timeWindow + start
            statistic.getOrPut(windowKey, { mutableListOf<NetData>() }).add(netData)
        }
        // limit is compared with the count of non-empty windows, not entries, so many lines in one
        // window count once.
        if (statistic.size < limit) {
            return false
        }

        ImLog.logWarn(TAG, "${simpleDataFormat.format(start)} ~ ${simpleDataFormat.format(end)} : ${netDataList.size}")
        for (entry in statistic.entries) {
            // Undoes the key offset to log each window's start: key 1,000,002 gives 1,000,000 + 2
            // × 5,000 = 1,010,000.
            val windowTime = start + (entry.key - start) * timeWindow
            ImLog.logWarn(TAG, "${simpleDataFormat.format(windowTime)} : ${entry.value.size}")
        }
        // A hit empties the list, so the next check starts from new data.
        for (netData in netDataList) {
            netData.recycle()
        }
        netDataList.clear()
        return true
    }

    /**
     * Pooled timestamp record; instances come from obtain and return through recycle, linked by
     * next into a free list guarded by sPoolLock.
     */
    class NetData private constructor(var time: Long, private var isSend: Boolean) {

        private var inUse = 1

        private var next: NetData? = null

        fun recycle() {
            synchronized(NetData.sPoolLock) {
                inUse = 0
                time = 0
                isSend = false
                // The pool keeps at most MAX_POOL_SIZE records; once full, a recycled record is
                // not retained.
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = NetData.sPool
                    NetData.sPool = this
                    NetData.sPoolSize++
                }
            }
        }

        companion object {
            var sPool: NetData? = null
            var sPoolSize = 0
            var sPoolLock = Object()
            const val MAX_POOL_SIZE = 100

            @JvmStatic
            fun obtain(time: Long, isSend: Boolean): NetData {
                synchronized(sPoolLock) {
                    // Pops the free-list head and reinitialises it, or allocates a new record when
                    // the pool is empty.
                    if (sPool != null) {
                        val netData = sPool!!
                        NetData.sPool = netData.next
                        netData.time = time
                        netData.isSend = isSend
                        netData.inUse = 1
                        sPoolSize--
                        return netData
                    } else {
                        return NetData(time, isSend)
                    }
                }

            }
        }
    }

}

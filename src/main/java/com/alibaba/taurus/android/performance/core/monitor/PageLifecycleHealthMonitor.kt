/*
 * Logs memory and CPU use of each activity at create, resume, stop and destroy, once
 * startMonitoring adds a lifecycle callback to AppStateTracker. Each event posts a MemoryLogTask
 * to OlympicContext's handler. The task samples memory, computes CPU share and logs both as JSON.
 * When the system reports low memory on API 23 or later, it also sends a trace event with the
 * process's memory stats. CPU share is measured against baselines that are reset on every activity
 * creation and kept in object-level fields shared by the callback and the tasks. If reading total
 * CPU time ever throws, CPU sampling is switched off for the rest of the process.
 */
package com.alibaba.taurus.android.performance.core.monitor

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Debug
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.doraemon.impl.health.Statistics.power.CPUTimeUtils
import com.alibaba.fastjson.JSON
import taurus.OlympicContext
import taurus.MemoryUtil2
import taurus.PerformanceLog
import taurus.TraceFacade

object PageLifecycleHealthMonitor {
    private val lifecycleCallback = LifecycleCallback()

    /**
     * Nothing is sampled or logged until this is called.
     */
    fun startMonitoring() {
        PerformanceLog.logDebug("PageLifecycleMemoryMonitor", "Start page lifecycle monitor!")
        AppStateTracker.getInstance().addActivityLifecycleListener(lifecycleCallback)
    }



    /**
     * The total memory and the low-memory flag come straight from MemoryUtil2's snapshot, and
     * state is the one-letter event code.
     */
    private fun buildMemoInfo(activity: Activity, state: String): PageMemoInfo {
        val pageName = activity.javaClass.simpleName
        val memoryData = MemoryUtil2.getMemoryData()
        return PageMemoInfo(
            pageName = pageName,
            state = state,
            totalMemory = memoryData.totalMemory,
            isLowMemory = memoryData.memoryInfo.lowMemory
        )
    }

    private fun postMemoLog(activity: Activity, state: String) {
        // Sampling is deferred to OlympicContext's handler, so the lifecycle callback returns
        // quickly. Values reflect the moment the task runs, not the moment the event fired.
        OlympicContext.getInstance().handler.post(MemoryLogTask(activity, state))
    }

    // The app's share of CPU time since the baseline taken at the last activity creation
    private fun buildCpuInfo(activity: Activity, state: String): PageCpuInfo? {
        // This returns null once a baseline read has failed, so the log then shows null for CPU.
        if (!enabled) return null
        val pageName = activity.javaClass.simpleName
        val currentTotalTime = CPUTimeUtils.getCPUTotalTime()
        val currentAppTime = CPUTimeUtils.getCPUTimeByApp(activity.applicationContext)
        val currentAppTotalTime = currentAppTime.stime + currentAppTime.utime
        var cpuRate: Long = 0
        // This guards against dividing by zero when no total CPU time has passed. For example, if
        // app time grew 30 ticks while total time grew 600, then 30*100/600 = 5, and 5/100 gives a
        // cpuRate of 0.05, a fraction rather than a percent. Integer division drops anything under
        // 1%, so 5 of 600 gives 0.
        if (currentTotalTime - baseTotalCpuTime != 0L) {
            cpuRate = currentAppTotalTime - baseAppCpuTime
            cpuRate = cpuRate * 100 / (currentTotalTime - baseTotalCpuTime)
        }
        return PageCpuInfo(
            pageName = pageName,
            state = state,
            cpuRate = cpuRate.toFloat() / 100
        )
    }

    /**
     * The task holds its activity until it runs on the handler, which may be after the activity is
     * destroyed.
     */
    private class MemoryLogTask(
        private val activity: Activity,
        private val state: String
    ) : Runnable {
        override fun run() {
            val pageMemoInfo = buildMemoInfo(activity, state)
            val pageCpuInfo = buildCpuInfo(activity, state)
            PerformanceLog.logDebug("PageLifecycleMemoryMonitor", "Memory: ${JSON.toJSONString(pageMemoInfo)}, CpuUsage: ${JSON.toJSONString(pageCpuInfo)}")
            if (pageMemoInfo.isLowMemory && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // These stats describe the current process, not the activity. Reading memoryStats
                // needs API 23, which is why the SDK check comes first.
                TraceFacade.trackCustomEvent("Performance", "ActivityMemory", Debug.MemoryInfo().apply { Debug.getMemoryInfo(this) }.memoryStats)
            }
        }
    }

    private class LifecycleCallback : AppStateTracker.ActivityLifecycleAdapter(){

        /**
         * The baseline is reset before posting, so the creation sample covers CPU use from this
         * event until the task runs.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            updateCpuBaseline(activity.applicationContext)
            postMemoLog(activity, "C")
        }

        override fun onActivityResumed(activity: Activity) {
            postMemoLog(activity, "R")
        }

        override fun onActivityStopped(activity: Activity) {
            postMemoLog(activity, "S")
        }

        override fun onActivityDestroyed(activity: Activity) {
            postMemoLog(activity, "D")
        }

        /**
         * If the total-time read fails, enabled becomes false and stays false, and the app
         * baseline is no longer refreshed.
         */
        private fun updateCpuBaseline(context: Context) {
            try {
                baseTotalCpuTime = CPUTimeUtils.getCPUTotalTime()
            }catch (e: Throwable) {
                enabled = false
            }
            if (!enabled) return
            val cpuStat: CPUTimeUtils.ThreadTimeInfo = CPUTimeUtils.getCPUTimeByApp(context)
            baseAppCpuTime = cpuStat.stime + cpuStat.utime
        }
    }

    data class PageMemoInfo(
        val pageName: String,
        val state:String,
        val totalMemory: Float,
        val isLowMemory:Boolean
    )

    data class PageCpuInfo(
        val pageName: String,
        val state:String,
        val cpuRate: Float
    )

    /**
     * The lifecycle callback writes these baselines and MemoryLogTask reads them on
     * OlympicContext's handler. They are plain vars with no locking.
     */
    private var baseTotalCpuTime:Long = 0

    private var baseAppCpuTime:Long = 0

    /**
     * This starts true and is only ever set to false.
     */
    private var enabled = true
}

/*
 * Measures app launch timing and reports it once per process. The setters record process-create,
 * attach and home-screen values. The first start() call computes how long the process has been
 * alive and the uptime clock value at process start, then shifts the process-create and
 * home-screen values by that offset; applicationAttachTime is reported as set. A CommitTask then
 * runs on the IO executor and tracks a "launch_time" event with the total and the monitored module
 * costs. In debug mode it also writes the recorded traces, shifted by the same offset, to
 * launch_tracing.json.
 */
package taurus

import android.os.Build
import android.os.SystemClock
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.launch.monitor.TraceModel
import java.io.File

object LaunchMonitor {
    /**
     * Makes start() one-shot, so the stored times are shifted by the offset only once.
     */
    private var started = false
    private var appProcessCreateTime = 0L
    private var applicationAttachTime = 0L
    private var homeOnCreateCost = 0L
    private var homeOnResumeTime = 0L

    /**
     * totalCost is the process age in ms when start() ran; offset is the uptime clock value at
     * process start, taken off each trace timestamp.
     */
    private class CommitTask(private val totalCost: Long, private val offset: Long) : Runnable
    {

        override fun run()
        {
            // Launches of 10000 ms or longer are reported only in debug builds; for example a
            // 12000 ms launch in release is only logged.
            if (totalCost < 10000 || TaurusManager.isDebug())
            {
                val map = HashMap<String, Any?>()
                map["time"] = totalCost.toString()
                // Iterates over a fresh HashMap copy of the module costs rather than over
                // AlphaTask.startCosts itself.
                val startCosts: HashMap<String, String> = HashMap(AlphaTask.startCosts)
                val sortedCosts = LinkedHashMap<String, Any?>()

                // Keeps only the nine monitored module names, in the copy's iteration order.
                for ((key, value) in startCosts.entries)
                {
                    if (isMonitoredModule(key))
                    {
                        sortedCosts[key] = value
                    }
                }

                for ((key, value) in sortedCosts.entries)
                {
                    map[key] = value
                }

                map["appProcessCreateTime"] = appProcessCreateTime.toString()
                map["applicationAttach"] = applicationAttachTime.toString()
                map["homeOnCreateCost"] = homeOnCreateCost.toString()
                map["homeOnResumeTime"] = homeOnResumeTime.toString()
                map["monitorType"] = "performance"
                TaurusLogger.debug("Launcher", "LaunchMonitor", "commitStatistics: $map")
                // The event takes string values, so every map value is converted with toString().
                TraceFacade.trackBizEvent("app", "launch_time", map.mapValues { it.value.toString() })
            }
            else
            {
                TaurusLogger.debug("Launcher", "LaunchMonitor", "commitStatistics totalCost exceed limit: $totalCost")
            }
            if (isDebugMode())
            {
                val traces: MutableList<TraceModel> = mutableListOf<TraceModel>()
                for (item in AlphaTask.traces)
                {
                    // apply changes the stored TraceModel itself, so the AlphaTask.traces entries
                    // end up holding the shifted ts as well.
                    traces.add(item.value.apply { ts = item.value.ts - offset })
                }
                CollectionUtils.sortList<TraceModel>(traces)
                FileUtil.saveToFile(TaurusManager.getApplication(), JSON.toJSONString(traces), "launch_tracing.json", true)
            }
        }
    }

    fun start()
    {
        if (started)
        {
            return
        }
        started = true
        // 进程启动至今的耗时，低版本以 /proc/<pid>/comm 的修改时间估算
        val uptime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On API 26 and later the process age comes from the uptime clock; older versions
            // estimate it from the wall clock and the modification time of /proc/<pid>/comm.
            SystemClock.uptimeMillis() - android.os.Process.getStartUptimeMillis()
        }
        else
        {
            val file = File("/proc/${android.os.Process.myPid()}/comm")
            System.currentTimeMillis() - file.lastModified()
        }
        // For example, uptime 50000 and process age 1200 give offset 48800, so a home resume time
        // of 49500 becomes 700 ms after process start.
        val offset = SystemClock.uptimeMillis() - uptime
        // Only values already set before start() are shifted; a setter called later stores its raw
        // value.
        appProcessCreateTime -= offset
        homeOnCreateCost -= offset
        homeOnResumeTime -= offset
        ThreadPool.getInstance().getIoExecutor().execute(CommitTask(uptime, offset))
    }

    /**
     * Exact, case-sensitive comparison, so "web" or "IM" is not reported.
     */
    private fun isMonitoredModule(type: String): Boolean
    {
        return type == "Im" || type == "Emas" || type == "Framework" || type == "Lock" || type == "Security" || type == "Network" || type == "LightApp" || type == "MPaaS" || type == "Web"
    }


    fun setAppProcessCreateTime(time: Long)
    {
        appProcessCreateTime = time
    }

    fun setApplicationAttachTime(time: Long)
    {
        applicationAttachTime = time
    }

    /**
     * Only the first nonzero cost is kept; later calls are ignored, and a call with 0 leaves it
     * unset.
     */
    fun setHomeOnCreateCost(cost: Long)
    {
        if (homeOnCreateCost == 0L)
        {
            homeOnCreateCost = cost
        }
    }

    fun setHomeOnResumeTime(time: Long)
    {
        if (homeOnResumeTime == 0L)
        {
            homeOnResumeTime = time
        }
    }

    fun isDebugMode(): Boolean
    {
        return TaurusManager.isDebug()
    }
}

/*
 * Collects memory figures for the app and the device and reports them as a Performance/Memory
 * business event. getMemoryData reads the device's total RAM from ActivityManager and this
 * process's PSS either from Debug (API 29 and later) or from getProcessMemoryInfo (older
 * releases), converting kilobytes to megabytes. Any failure while reading leaves the process
 * figures at zero. reportMemory calls it, skips reporting when the total PSS is not positive, and
 * formats the figures as whole-number strings before passing them to TraceFacade.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process

/**
 *      内存上报
 */
object MemoryReporter {
    /**
     * phoneMemory is device RAM in whole MB; the three Float fields are PSS sizes in MB and stay 0
     * when reading failed.
     */
    class MemoryData(
        val phoneMemory: Int,
        val totalMemory: Float, //总内存
        val dalvikPss: Float,   //java堆
        val nativePss: Float    //native堆
    )

    @JvmStatic
    fun getMemoryData(): MemoryData {
        var totalMemory = 0.0f
        var dalvikMemory = 0.0f
        var nativeMemory = 0.0f

        val activityManager = TaurusManager.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        try {
            activityManager.getMemoryInfo(memoryInfo)
            val pidMemoryInfo: Debug.MemoryInfo?
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                pidMemoryInfo = Debug.MemoryInfo()
                Debug.getMemoryInfo(pidMemoryInfo)
            } else {
                val pss = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
                pidMemoryInfo = if (pss != null && pss.isNotEmpty()) {
                    pss[0]
                } else {
                    null
                }
            }

            // If no entry came back on older releases, the !! throws a NullPointerException; the
            // catch below absorbs it, so all three process figures stay 0.
            val totalPss = pidMemoryInfo!!.totalPss
            totalMemory = if (totalPss >= 0) {
                // PSS is reported in KB, so dividing by 1024 gives MB, e.g. 204800 KB becomes
                // 200.0.
                totalPss / 1024.0f
            } else {
                0.0f
            }
            dalvikMemory = pidMemoryInfo.dalvikPss / 1024.0f
            nativeMemory = pidMemoryInfo.nativePss / 1024.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }

        /**
         * totalMem is in bytes, so dividing by 1024*1024 gives whole MB, with the remainder
         * dropped.
         */
        val phoneMemory = (memoryInfo.totalMem / (1024 * 1024)).toInt()
        return MemoryData(phoneMemory, totalMemory, dalvikMemory, nativeMemory)
    }

    @JvmStatic
    fun reportMemory() {
        val memoryData = getMemoryData()

        // A total that is not positive means the process reading failed or gave nothing, so no
        // event is sent.
        if (memoryData.totalMemory > 0) {
            val map = HashMap<String, String>()
            // toInt truncates, so 199.9 MB is sent as "199".
            map["totalMemory"] = memoryData.totalMemory.toInt().toString()
            map["dalvikMemory"] = memoryData.dalvikPss.toInt().toString()
            map["nativeMemory"] = memoryData.nativePss.toInt().toString()
            // Above 1024 MB the size is rounded up to whole GB: 5800 MB gives 5800/1024 = 5 with a
            // remainder, hence "6GB", while exactly 4096 MB gives "4GB". 1024 MB or less is sent
            // as MB.
            if (memoryData.phoneMemory > 1024) {
                if (memoryData.phoneMemory % 1024 > 0) {
                    map["PhoneMemory"] = (memoryData.phoneMemory / 1024 + 1).toString() + "GB"
                } else {
                    map["PhoneMemory"] = (memoryData.phoneMemory / 1024).toString() + "GB"
                }
            } else {
                map["PhoneMemory"] = memoryData.phoneMemory.toString() + "MB"
            }
            map["monitorType"] = "performance"
            TraceFacade.trackBizEvent("Performance", "Memory", map)
        }
    }
}

/*
 * Samples device and per-process memory for performance diagnosis. It returns the raw
 * ActivityManager.MemoryInfo together with this process's total, Java-heap and native PSS in MB.
 * The process figures come from Debug.getMemoryInfo on API 29 and later and from
 * ActivityManager.getProcessMemoryInfo on older releases. Failures are logged through
 * PerformanceLog and leave those figures at zero.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process

/**
 *      内存性能诊断
 */
object MemoryUtil2 {
    /**
     * dalvikPss and nativePss are private, so code outside the class can read only memoryInfo and
     * totalMemory.
     */
    class MemoryData(
        val memoryInfo: ActivityManager.MemoryInfo,
        val totalMemory: Float, //总内存
        private val dalvikPss: Float,   //java堆
        private val nativePss: Float    //native堆
    )

    @JvmStatic
    fun getMemoryData(): MemoryData {
        val activityManager = TaurusManager.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        var totalMemory = 0.0f
        var dalvikPss = 0.0f
        var nativePss = 0.0f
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

            // A missing entry on older releases makes the !! throw, which the catch turns into a
            // logged exception with every PSS value left at 0.
            val totalPss = pidMemoryInfo!!.totalPss
            totalMemory = if (totalPss >= 0) {
                // Dividing by 1024 converts KB to MB; a negative total is clamped to 0.
                totalPss / 1024.0f
            } else {
                0.0f
            }
            dalvikPss = pidMemoryInfo.dalvikPss / 1024.0f
            nativePss = pidMemoryInfo.nativePss / 1024.0f
        } catch (e: Exception) {
            PerformanceLog.logException("MemoryUtil", "getMemoryData:", e)
        }
        return MemoryData(memoryInfo, totalMemory, dalvikPss, nativePss)
    }
}

/*
 * Chooses which cached splash plan to show, loads its image and starts image downloads.
 * findTargetPlan reads the cached config and rolls each plan's daily show count into its total
 * when the calendar date has changed. It then keeps the plans whose time window, show limits and
 * local file allow display, and returns the one with the highest priority. Image files reach
 * plan.absolutePath through downloadSplash, which runs SplashImageDownloader on the IO executor.
 * isFirstRun and currentPlan are shared mutable state on this singleton.
 */
package taurus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.home.splash.SplashPlanItem
import com.laiwang.protocol.media.MediaIdEncodingException
import com.laiwang.protocol.media.MediaIdManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch

object SplashManager {

    val tag = "SplashManager"
    /**
     * Starts true and can only be turned false, once, through consumeFirstRun.
     */
    var isFirstRun = true
        private set

    fun consumeFirstRun() {
        if (isFirstRun) {
            isFirstRun = false
        }
    }

    var currentPlan: SplashPlanItem? = null

    fun findTargetPlan(activity: Activity, nowTime: Long): SplashPlanItem? {
        var targetSplashPlanItem: SplashPlanItem? = null
        val config = SplashCacheManager.readCachedConfig()
        if (config == null) {
            return targetSplashPlanItem
        }
        config.plans?.let {
            for (historyItem in it) {
                val currentData =
                    SimpleDateFormat("yyyy-MM-dd").format(Date(nowTime))
                // Date rollover example: allShowedNum 10 and currentDayShowNum 3 from an earlier
                // day become 13 and 0, with currentDate set to today in yyyy-MM-dd form.
                if (!TextUtils.equals(historyItem.currentDate, currentData)) {
                    historyItem.allShowedNum = historyItem.allShowedNum + historyItem.currentDayShowNum
                    historyItem.currentDayShowNum = 0
                    historyItem.currentDate = currentData
                }
            }
        }
        // The time window is inclusive at both ends, and a limit of zero or less means unlimited;
        // with maxShowNumPerDay 2 and currentDayShowNum 2, a plan is dropped.
        val splashPlanList = config.plans?.filter { plan ->
            nowTime in plan.startTime..plan.endTime
        }?.filter { item ->
            (item.maxShowNumPerDay <= 0 || item.maxShowNumPerDay > item.currentDayShowNum)
                    && (item.totalShowNum <= 0 || item.totalShowNum > item.allShowedNum)
        }?.filter { plan ->
            fileExists(plan.absolutePath)
        }?.toMutableList()
        if (splashPlanList.isNullOrEmpty()) {
            SplashLogger.logWarning(tag, "today historyList  splashPlanList is null")
            return null
        } else if (splashPlanList.size > 1) {
            // Higher priority value comes first
            val comparator =
                PriorityComparator<SplashPlanItem>()
            splashPlanList.sortWith(comparator)
        }
        targetSplashPlanItem = splashPlanList[0]
        SplashLogger.logWarning(tag, "targetSplashPlanItem  $targetSplashPlanItem")
        return targetSplashPlanItem
    }

    private fun fileExists(absolutePath: String?): Boolean {
        if (TextUtils.isEmpty(absolutePath)) {
            return false
        }
        val file = File(absolutePath!!)
        if (!file.exists()) {
            SplashLogger.logWarning(tag, "$absolutePath  不存在! ")
        }
        return file.exists()

    }


    /**
     * Returns null when decoding fails or throws.
     */
    fun loadBitmap(activity: Activity, item: SplashPlanItem): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bitmapFile = File(item.absolutePath)
            bitmap = BitmapFactory.decodeFile(bitmapFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Media-id URIs are converted to an HTTP URL; if the conversion fails, the original string is
     * returned unchanged.
     */
    fun resolveMediaUrl(imageURL: String?): String? {
        var url = imageURL
        if (MediaIdManager.isMediaIdUri(imageURL)) {
            try {
                url = MediaIdManager.transferToHttpUrl(url)
            } catch (e: MediaIdEncodingException) {
                e.printStackTrace()
            }
        }
        return url
    }




    /**
     * Returns at once; completion is signalled only through downLatch.
     */
    fun downloadSplash(folder: File, plan: SplashPlanItem, downLatch: CountDownLatch) {
        ThreadPool.getInstance().getIoExecutor().submit(SplashImageDownloader(plan, folder, downLatch));
    }


    class PriorityComparator<T> : Comparator<T> {
        /**
         * Compares o2 against o1, which sorts in descending priority: for priorities 3 and 5,
         * compareValues(5, 3) is greater than zero, so 5 comes first.
         */
        override fun compare(o1: T, o2: T): Int {
            val priority2 = (o2 as SplashPlanItem).priority
            val prioritySelf = (o1 as SplashPlanItem)!!.priority
            return compareValues(priority2, prioritySelf)
        }
    }
}

/*
 * Keeps the splash-screen plans and their images on disk, and counts how often each plan has been
 * shown. prefetch runs refreshSplashPlans on the IO pool when the organization setting is on. The
 * refresh fetches plans, carries show counters over from the cached copy by planId, downloads
 * images into filesDir/splash, deletes files that no plan names, and stores the result. The config
 * lives as JSON under "splash_cache" in an encrypted, isolated store module, and readCachedConfig
 * and recordPlanShown read and rewrite that same entry.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.R
import com.alibaba.taurus.home.splash.SplashPlanConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object SplashCacheManager {

    private val TAG = "SplashCacheManager"

    fun prefetch() {
        // With the setting off, nothing is fetched and the cached plans stay as they are.
        if (SettingUtil.getBoolean(R.string.is_organization_operate_enable, false)) {
            ThreadPool.getInstance().ioExecutor.submit(SplashPrefetchTask)
        } else {
            SplashLogger.logInfo(TAG, "splash close")
        }
    }

    /**
     * 刷新启动页配置
     */
    fun refreshSplashPlans() {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder().setPath("/screen/open/queryIsvScreenPlan").build()
        // Runs the request on the calling thread, which is why prefetch moves it to the IO pool; a
        // missing NetworkService throws.
        val network = networkService!!.execute3<SplashPlanConfig>(request, SplashPlanConfig::class.java)
        // A failed request changes nothing; a successful one with null or empty plans clears the
        // cache.
        if (network.isSuccess) {
            if (null == network.data || network.data?.plans == null || network.data?.plans?.isEmpty() == true) {
                //空配置，清除本地数据
                saveCacheData(null)
            } else {
                val newPlanConfig = network.data as SplashPlanConfig
                val cacheConfig = readCachedConfig()
                if (cacheConfig != null) {
                    //配置没有变化
                    if (cacheConfig.toString().equals(newPlanConfig.toString())) {
                        return
                    }
                }
                //记下当前已经显示的次数
                val cacheSplashPlans = cacheConfig?.plans?.associateBy { it.planId }
                // Matching is by planId: new plans keep their fresh counters, and plans missing
                // from the new config lose theirs.
                newPlanConfig.plans?.forEachIndexed { _, splashPlanItem ->
                    val cacheSplashPlan = cacheSplashPlans?.get(splashPlanItem.planId)
                    if (cacheSplashPlan != null) {
                        splashPlanItem.currentDate = cacheSplashPlan.currentDate
                        splashPlanItem.currentDayShowNum = cacheSplashPlan.currentDayShowNum
                        splashPlanItem.allShowedNum = cacheSplashPlan.allShowedNum
                    }
                }
                //下来图片
                val splashDir = getSplashDir()
                if (!splashDir.exists()) {
                    splashDir.mkdir()
                }
                //记下最新配置的图片文件名
                val planIds = ArrayList<String?>()
                // One count per plan, and the latch is handed to SplashManager.downloadSplash with
                // each plan. Example: three plans give a count of 3.
                val latch = CountDownLatch(newPlanConfig.plans!!.size)
                for (splashPlanItem in newPlanConfig.plans!!) {
                    //保留图片文件名
                    planIds.add(getImageFileNameOrNull(SplashManager.resolveMediaUrl(splashPlanItem.imageURL)))
                    SplashManager.downloadSplash(splashDir, splashPlanItem, latch)
                }
                //等待下载任务完成
                latch.await(30, TimeUnit.SECONDS)
                val latestAllImageFileNames = planIds.filterNotNull()
                //清掉过期的图片
                val fileList = splashDir.listFiles()
                if (fileList != null) {
                    for (file in fileList) {
                        // Any file in the splash directory whose name is not one of the expected
                        // md5-based names is deleted.
                        if (latestAllImageFileNames.firstOrNull { file.name == it } == null) {
                            file.delete()
                        }
                    }
                }
                //保存数据
                saveCacheData(newPlanConfig)
            }

        }
    }

    fun getImageFileName(url: String): String {
        // Names a file by the MD5 of the URL plus ".jpg", so the same URL always maps to the same
        // file name and the cleanup can recognise it.
        return "${Md5Util.md5String(url)}.jpg"
    }

    fun getImageFileNameOrNull(url: String?): String? {
        // A null or empty URL gives null instead of a name.
        if (url.isNullOrEmpty()) return null
        return "${Md5Util.md5String(url!!)}.jpg"
    }

    fun getSplashDir(): File {
        val application = TaurusManager.getApplication()
        return File(application.filesDir, "splash")
    }

    /**
     * 保存配置到本地。
     * 如果为空，删除本地缓存。
     */
    private fun saveCacheData(planConfig: SplashPlanConfig?) {
        try {
            val storeFactory = TaurusSdk.getService(StoreFactory::class.java)
            // Uses the same builder settings as readCachedConfig; both must agree to address the
            // same stored entry.
            val preferencesModule = storeFactory!!.create(CacheConfig2.Builder().setModuleName("splash_cache_module").setVisible(false).setIsolation(true).setEncrypted(true).build())
            if (planConfig == null) {
                preferencesModule.remove2("splash_cache")
            } else {
                preferencesModule.putString2("splash_cache", JSON.toJSONString(planConfig))
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so a failed save leaves the previous entry in
            // place.
            SplashLogger.logException(TAG, "saveCacheData", e)
        }
    }

    fun readCachedConfig(): SplashPlanConfig? {
        try {
            // With no logged-in user id, nothing is read and null is returned.
            if (TextUtils.isEmpty(SessionManager.getInstance().userId)) {
                return null
            }
            val storeFactory = TaurusSdk.getService(StoreFactory::class.java)
            val preferencesModule = storeFactory!!.create(CacheConfig2.Builder().setModuleName("splash_cache_module").setVisible(false).setIsolation(true).setEncrypted(true).build())
            // A missing entry reads as "", which leads to null; a parse error is logged and also
            // gives null.
            val string = preferencesModule.getString("splash_cache", "")
            if (!TextUtils.isEmpty(string)) {
                return JSON.parseObject(string, SplashPlanConfig::class.java)
            }
        } catch (e: Exception) {
            SplashLogger.logException(TAG, "readCacheData, getdata", e)
        }
        return null
    }

    fun recordPlanShown(planId: String, currentTime: Long) {
        val configFromCache = readCachedConfig()
        if (configFromCache != null) {
            configFromCache?.plans?.forEach {
                if (TextUtils.equals(planId, it.planId)) {
                    // Dates are formatted as yyyy-MM-dd in the default time zone, and the counters
                    // roll over when that string changes.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val currentDate = sdf.format(Date(currentTime))
                    // A new day first moves the count of the stored day into allShowedNum, as
                    // SplashManager.findTargetPlan does.
                    if (!TextUtils.equals(currentDate, it.currentDate)) {
                        // Example: a stored date of yesterday with currentDayShowNum 2 and
                        // allShowedNum 5 becomes 7 and 0, then currentDayShowNum becomes 1 after
                        // the increment below.
                        it.allShowedNum = it.allShowedNum + it.currentDayShowNum
                        it.currentDayShowNum = 0
                    }
                    it.currentDayShowNum++
                    it.currentDate = currentDate
                }
            }
        }
        // When nothing is cached, this passes null and removes the entry.
        saveCacheData(configFromCache)
    }
}

/*
 * Keeps a launcher badge count per module, both in memory and in the "ShortcutBadger"
 * SharedPreferences file, and pushes the sum over all modules to the app icon through
 * ShortcutBadger. badgeCountMap is the shared state, and each access to it synchronizes on the
 * map. updateBadge saves one module's count and reapplies the total only when saveBadgeCount
 * reports a change. restoreBadgeCounts reloads saved counts into the map, and clearBadgeCounts
 * wipes the file and the map and sets the badge to 0.
 */
package taurus

import android.app.Application
import android.content.Context
import com.alibaba.taurus.config.ConfigService
import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger

object ShortcutBadgeHelper {
    private val badgeCountMap = HashMap<String, Int>()
    /**
     * 恢复之前缓存的角标数
     */
    fun restoreBadgeCounts() {
        synchronized(badgeCountMap) {
            val context: Context = TaurusManager.getApplication()

            // When the application object's class is named ContextImpl, its own preferences are
            // used; otherwise those of its applicationContext. All three places in this object
            // open the same file name.
            val sp = if ("ContextImpl" == context.javaClass.kotlin.simpleName) {
                context.getSharedPreferences("ShortcutBadger", Context.MODE_PRIVATE)
            } else {
                context.applicationContext.getSharedPreferences(
                    "ShortcutBadger",
                    Context.MODE_PRIVATE
                )
            }
            val pref: Map<String, *> = sp.all
            // Saved values that are not Int are skipped.
            for ((key, value) in pref) {
                if (value !is Int) {
                    continue
                }
                badgeCountMap[key] = value
                try {
                    // The total is reapplied after each entry, so saved counts a=2 and b=3 set the
                    // badge to 2 and then 5. The nested lock inside getTotalBadgeCount is
                    // reentrant on the same thread, and a failure is logged while the loop
                    // continues.
                    ShortcutBadger.applyCountOrThrow(context, getTotalBadgeCount())
                } catch (t: Throwable) {
                    t.printStackTrace()
                    NotificationLogger.logException("ShortcutBadger", "setBadge failed:", t)
                }
                NotificationLogger.logInfo("ShortcutBadger", "setBadge : $key count is $value")
            }
        }
    }

    /**
     * 更新桌面icon上的角标
     * @param module ：消息来源标识
     * @param count     ：角标数
     */
    fun updateBadge(context: Context, module: String, count: Int) {
        try {
            // Only ShortcutBadgeException is caught here; any other throwable reaches the caller.
            if (saveBadgeCount(module, count)) {
                ShortcutBadger.applyCountOrThrow(context, getTotalBadgeCount())
            }
        } catch (e: ShortcutBadgeException) {
            NotificationLogger.logException("ShortcutBadger", "setBadge fail", e)
        }
    }

    /**
     * 清除桌面icon上的角标
     * @param context     ：context
     */
    fun clearBadgeCounts(context: Context) {
        //这里不要按场景判断，直接把所有的都清除
        MessageBoxStore.clear()
        val app: Application = TaurusManager.getApplication()
        val sp = if ("ContextImpl" == app.javaClass.kotlin.simpleName) {
            app.getSharedPreferences("ShortcutBadger", Context.MODE_PRIVATE)
        } else {
            app.applicationContext.getSharedPreferences(
                "ShortcutBadger",
                Context.MODE_PRIVATE
            )
        }
        // commit writes synchronously, unlike the apply calls in saveBadgeCount, so the file is
        // already empty before the map is cleared.
        sp.edit()
            .clear()
            .commit()
        synchronized(badgeCountMap) { badgeCountMap.clear() }
        try {
            // The launcher badge is set to 0 directly, without summing the now-empty map.
            ShortcutBadger.applyCountOrThrow(app, 0)
        } catch (e: ShortcutBadgeException) {
            NotificationLogger.logException("ShortcutBadger", "clearBadge fail", e)
        }
    }

    private fun saveBadgeCount(sceneName: String, count: Int): Boolean {
        synchronized(badgeCountMap) {
            // Reads the app_config flag notification_fix_0730, using true when no ConfigService is
            // registered.
            val isShortcutBadgeModuleEnable =
                TaurusSdk.getService(ConfigService::class.java)
                    ?.getBoolean("app_config", "notification_fix_0730", true) ?: true
            // With count 0 and the flag on, the zero is stored and persisted every time, and the
            // method returns true at its end, so clearing a module always reapplies the badge even
            // when it already held 0.
            if (count == 0 && isShortcutBadgeModuleEnable) {
                badgeCountMap.put(sceneName, count)

                val app: Application = TaurusManager.getApplication()
                val sp = if ("ContextImpl" == app.javaClass.kotlin.simpleName) {
                    app.getSharedPreferences("ShortcutBadger", Context.MODE_PRIVATE)
                } else {
                    app.applicationContext.getSharedPreferences(
                        "ShortcutBadger",
                        Context.MODE_PRIVATE
                    )
                }
                sp.edit()
                    .putInt(sceneName, count)
                    .apply()
                NotificationLogger.logInfo("ShortcutBadger", "saveBadgeCount : $sceneName count is $count")
            } else {
                val badgeCount = badgeCountMap[sceneName]
                // Otherwise only a change counts. With 3 stored, a new 3 returns false with no
                // write and no badge update, while a new 5 is stored, persisted asynchronously
                // with apply, and returns true.
                if (badgeCount == null || badgeCount != count) {
                    badgeCountMap[sceneName] = count
                    val app: Application = TaurusManager.getApplication()
                    val sp = if ("ContextImpl" == app.javaClass.kotlin.simpleName) {
                        app.getSharedPreferences("ShortcutBadger", Context.MODE_PRIVATE)
                    } else {
                        app.applicationContext.getSharedPreferences(
                            "ShortcutBadger",
                            Context.MODE_PRIVATE
                        )
                    }
                    sp.edit()
                        .putInt(sceneName, count)
                        .apply()
                    NotificationLogger.logInfo("ShortcutBadger", "saveBadgeCount : $sceneName count is $count")
                    return true
                }
                return false
            }
        }
        // Reached only from the count-0 branch, because the other branch always returns earlier.
        return true
    }

    /**
     * Returns null for a module that was never set and 0 for one that was cleared through
     * updateBadge.
     */
    fun getBadgeCount(module: String): Int? {
        synchronized(badgeCountMap) { return badgeCountMap[module] }
    }

    private fun getTotalBadgeCount(): Int {
        var totalBadgeCount = 0
        synchronized(badgeCountMap) {
            // Sums every module's count while holding the lock, logging each entry as it goes.
            for ((key, value) in badgeCountMap) {
                totalBadgeCount += value
                NotificationLogger.logInfo("ShortcutBadger", "getBadge : $key count is $value")
            }
        }
        return totalBadgeCount
    }
}

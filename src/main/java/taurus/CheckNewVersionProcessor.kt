/*
 * Starts an upgrade check when the processor first runs, and again when the app returns to the
 * foreground after enough minutes have passed. process registers a foreground listener through
 * watchAppForeground and at once reports false, false with the unchanged intent. Each check waits
 * in scheduleVersionCheck until the current thread's message queue is idle, then goes to
 * UpgradeService. The listener shares lastCheckTime with later foreground events and holds the
 * activity only weakly.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.MessageQueue
import android.support.v4.app.FragmentActivity
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.config.ConfigService
import java.lang.ref.WeakReference

/**
 * 版本升级处理器
 *
 * 负责定期检查应用版本更新
 * - 应用启动时立即检查一次
 * - 应用切换到前台时，间隔超过配置时间后检查
 *
 * 配置项：
 * - app_upgrade_check_interval: 检查间隔时间（分钟）
 */
class CheckNewVersionProcessor : IntentProcessor {
    /**
     * Time in epoch milliseconds of the last foreground event; it starts at 0, so for any
     * realistic interval the first foreground event passes the interval test.
     */
    private var lastCheckTime: Long = 0

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent?) -> Unit) {
        TaurusLogger.debug("taurusHome",getTag(), "PopWindowProcessor")
        // The context must be a FragmentActivity; any other Context makes this cast throw.
        watchAppForeground(context as FragmentActivity)
        callback.invoke(false, false, intent)
    }

    override fun getTag(): String {
        return "CheckNewVersionProcessor"
    }

    override fun getHookPoint(): String {
        return "onlyOnCreate"
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    /**
     * 监听应用前后台切换
     * - 启动时立即检查
     * - 切到前台时，根据间隔时间决定是否检查
     */
    private fun watchAppForeground(context: FragmentActivity?) {
        // 应用启动时立即检查
        scheduleVersionCheck(context)

        val weakContext = WeakReference(context)

        AppStateTracker.getInstance().addAppStateListener(object : AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                TaurusLogger.info("HOME", processName, "--onAppForeground--")

                // 获取配置的间隔时间
                val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
                // Minutes come from config key app_upgrade_check_interval and default to 5 when
                // the service is missing or the value is not an integer; for example "abc" fails
                // toInt and yields 5.
                val interval =
                    if (configService != null){
                    try {
                        configService.getConfig(CheckNewVersionProcessor.intervalKey, "5").toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        5
                    }
                } else {
                    5
                }

                // 根据间隔时间决定是否检查
                val currentTime = System.currentTimeMillis()
                // With interval 5 the limit is 5 * 60 * 1000 = 300000 ms; the product uses Int
                // arithmetic, so intervals above 35791 wrap around.
                if (currentTime - lastCheckTime > interval * 60 * 1000) {
                    weakContext.get()?.let { ctx ->
                        scheduleVersionCheck(ctx)
                    }
                }

                // This is updated even when no check ran, so the interval counts from the previous
                // foreground event rather than from the previous check.
                lastCheckTime = currentTime
            }

            override fun onAppBackground() {
                // 进入后台时不做处理
            }
        })
    }

    /**
     * 调度版本检查任务
     * 利用MessageQueue的空闲监听，在当前线程空闲时执行版本检查
     */
    private fun scheduleVersionCheck(context: FragmentActivity?) {
        TaurusLogger.info("HOME", processName, "--start checkVersion--")

        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                val upgradeService: UpgradeService? = TaurusSdk.getService(UpgradeService::class.java)
                if(upgradeService!=null){
                    if(context != null) {
                        upgradeService.checkUpgrade(context, true)
                        TaurusLogger.error("HOME", processName, "--checkNewVersion--")
                    }
                }
                // Returning false removes this idle handler after its single run.
                return false
            }
        })
    }

    companion object {
        private val processName = "checkNewVersion"
        private val intervalKey = "app_upgrade_check_interval"
    }
}

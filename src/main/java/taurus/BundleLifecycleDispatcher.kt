/*
 * Runs each bundle's lifecycle callbacks with the BundleContext that BundleManager holds for its
 * bundle name. Each call's duration is stored in the bundle's stats from MonitorManager. A null
 * list returns at once and records nothing.
 */
package taurus

import android.os.SystemClock
import com.alibaba.android.dingtalk.bundle.BundleApplication

/**
 * Walks the applications in list order. Each bundle's time goes into its own BundleMonitorStats, measured
 * with elapsedRealtime, which ignores wall-clock changes.
 */
internal class BundleLifecycleDispatcher : BundleLifecycleCallback {
  override fun onAttachBaseContext(applications: List<BundleApplication>?) {
    if (applications == null) {
      return
    }
    for (application in applications) {
      val entity: BundleMonitorStats = MonitorManager.instance.getBundleStats(application.getBundleName())
      // Start is taken after the stats lookup, so the measured time covers only the log line and
      // the callback.
      val start = SystemClock.elapsedRealtime()
      DdLogger.logInfo("run onAttachBaseContext:" + application.getBundleName())
      // getBundleContext throws IllegalStateException when BundleManager.init has not run and no
      // context exists for the name, which ends the loop for the remaining bundles.
      application.onPreCreate(BundleManager.instance.getBundleContext(application.getBundleName()))
      // For example, start 1000 ms and end 1035 ms give an attachTime of 35.
      entity.attachTime = SystemClock.elapsedRealtime() - start
    }
  }

  override fun onBundleLoad(applications: List<BundleApplication>?) {
    if (applications == null) {
      return
    }
    for (application in applications) {
      val entity: BundleMonitorStats = MonitorManager.instance.getBundleStats(application.getBundleName())
      val start = SystemClock.elapsedRealtime()
      application.onCreate(BundleManager.instance.getBundleContext(application.getBundleName()))
      entity.preCreateTime = SystemClock.elapsedRealtime() - start
    }
  }

  override fun onApplicationCreate(applications: List<BundleApplication>?) {
    if (applications == null) {
      return
    }
    for (application in applications) {
      val entity: BundleMonitorStats = MonitorManager.instance.getBundleStats(application.getBundleName())
      val start = SystemClock.elapsedRealtime()
      DdLogger.logInfo("run onApplicationCreate:" + application.getBundleName())
      application.onCreate(BundleManager.instance.getBundleContext(application.getBundleName()))
      entity.createTime = SystemClock.elapsedRealtime() - start
    }
    // Stats are reported once, after every application's create call; the early null return skips
    // the report.
    MonitorManager.instance.reportStats()
  }
}

package taurus

import android.os.SystemClock
import com.alibaba.android.dingtalk.bundle.BundleApplication

/**
 * Walks the applications in list order. Each bundle's time goes into its own BundleStats, measured
 * with elapsedRealtime, which ignores wall-clock changes.
 */
internal class BundleLifecycleDispatcher : BundleLifecycleCallback {
  override fun onAttachBaseContext(applications: List<BundleApplication>?) {
    if (applications == null) {
      return
    }
    for (application in applications) {
      val entity: BundleStats = MonitorManager.instance.getBundleStats(application.bundleName)
      val start = SystemClock.elapsedRealtime()
      DdLogger.logInfo("run onAttachBaseContext:" + application.bundleName)
      // getBundleContext creates a context for names not yet known, and throws if
      // BundleManager.init has not run.
      application.onPreCreate(BundleManager.instance.getBundleContext(application.bundleName))
      entity.setAttachTime(SystemClock.elapsedRealtime() - start)
    }
  }

  override fun onBundleLoad(applications: List<BundleApplication>?) {
    if (applications == null) {
      return
    }
    for (application in applications) {
      val entity: BundleStats = MonitorManager.instance.getBundleStats(application.bundleName)
      val start = SystemClock.elapsedRealtime()
      application.onCreate(BundleManager.instance.getBundleContext(application.bundleName))
      entity.setPreCreateTime(SystemClock.elapsedRealtime() - start)
    }
  }

  override fun onApplicationCreate(applications: List<BundleApplication>?) {
    // A null list returns early, so reportStats is skipped as well.
    if (applications == null) {
      return
    }
    for (application in applications) {
      val entity: BundleStats = MonitorManager.instance.getBundleStats(application.bundleName)
      val start = SystemClock.elapsedRealtime()
      DdLogger.logInfo("run onApplicationCreate:" + application.bundleName)
      application.onDestroy(BundleManager.instance.getBundleContext(application.bundleName))
      entity.setCreateTime(SystemClock.elapsedRealtime() - start)
    }
    // Reported once, after every application has run.
    MonitorManager.instance.reportStats()
  }
}

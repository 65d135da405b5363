/*
 * Abstract plugin, registered as "bundle_extensions" with a cache type, that forwards three bundle
 * lifecycle phases to one BundleLifecycleDispatcher, created on first use. The application list
 * comes from the getApplications slot on the first dispatch and is kept for every later phase. A
 * null list is replaced by an empty one. The shared instance comes from ServiceLocator2.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.bundle.BundleApplication
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot

@RegisterPlugin(value = "bundle_extensions", cacheType = PluginCacheType.CACHE)
abstract class BundleExtensionPlugin {

  interface BundleFilter {
    fun accept(application: BundleApplication?): Boolean
  }

  private var filter: BundleFilter? = null
  private var applications: List<BundleApplication>? = null
  private var plugin: BundleLifecycleCallback? = null

  @Slot("getApplications")
  abstract fun getApplications(): List<BundleApplication>?

  fun dispatchAttachBaseContext(context: Context) {
    val callback: BundleLifecycleCallback = dispatcher
    callback.onAttachBaseContext(filteredApplications)
  }

  fun dispatchBundleLoad(context: Context) {
    val callback: BundleLifecycleCallback = dispatcher
    callback.onBundleLoad(filteredApplications)
  }

  fun dispatchApplicationCreate(context: Context) {
    val callback: BundleLifecycleCallback = dispatcher
    callback.onApplicationCreate(filteredApplications)
  }

  /**
   * Loads only once: after the first call, applications is non-null, so getApplications is not
   * called again and every phase sees the same list. A null slot result becomes an empty list, so
   * the returned value is never null.
   */
  private val filteredApplications: List<BundleApplication>
    get() {
      if (applications == null) {
        applications = getApplications()
      }
      if (applications == null) {
        applications = ArrayList(0)
      }
      val list = applications
      if (list != null) {
        val actual = ArrayList<BundleApplication>()
        for (application in list) {
          if (accept(application)) {
            actual.add(application)
          }
        }
      }
      return applications!!
    }

  /**
   * With no filter set, every application is accepted.
   */
  private fun accept(application: BundleApplication): Boolean {
    return if (filter != null) {
      filter!!.accept(application)
    } else true
  }

  /**
   * Created once and reused, so all three dispatch methods go through the same dispatcher
   * instance.
   */
  private val dispatcher: BundleLifecycleCallback
    get() {
      if (plugin == null) {
        plugin = BundleLifecycleDispatcher()
      }
      return plugin!!
    }

  companion object {
    val instance: BundleExtensionPlugin
      get() = ServiceLocator2.getInstance()
        .getPlugin(
          BundleExtensionPlugin::class.java
        )
  }
}

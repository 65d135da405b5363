/*
 * Abstract, deprecated map plugin registered as taurus_map_plugin with NO_CACHE, unlike the CACHE
 * setting on the CA and face plugins.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin
import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@Deprecated("")
@RegisterPlugin(value = "taurus_map_plugin", cacheType = PluginCacheType.NO_CACHE)
abstract class TaurusMapPlugin : OpenPlugin() {

  abstract fun isMapAvailable(context: Context): Boolean

  /**
   * The nullable return lets an implementation supply no fragment, so callers must handle null
   * even when isMapAvailable reports true.
   */
  abstract fun createMapFragment(params: MapFragmentParams): TaurusMapFragment?

  companion object
}

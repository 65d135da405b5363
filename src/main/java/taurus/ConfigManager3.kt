/*
 * Process-wide singleton that holds the Context read by AppInfoProvider and lazily resolves the
 * ConfigInterface and GaeaConfigInterface implementations named in the manifest. Context must be
 * assigned before either getter runs, because loading reads it through the lateinit property.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface

class ConfigManager3 private constructor() {
  lateinit var context: Context

  companion object {
    val instance: ConfigManager3 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigManager3() }
  }

  @Volatile
  private var cachedConfig: ConfigInterface? = null

  @Volatile
  private var fallbackConfig: ConfigInterface? = null

  @Synchronized
  fun getConfig(): ConfigInterface {
    // Only a non-null result is cached, so while the loader finds nothing, every call repeats the
    // scan.
    if (cachedConfig == null) {
      cachedConfig = ConfigLoader.findConfigInterface()
    }
    return cachedConfig ?: run {
      if (fallbackConfig == null) {
        // The reflective fallback is built once and reused, but it is returned only while no
        // manifest config has been found.
        fallbackConfig = ConfigInterface::class.java.newInstance()
      }
      fallbackConfig!!
    }
  }

  // Gaea版本的配置接口
  @Volatile
  private var cachedGaeaConfig: GaeaConfigInterface? = null

  @Volatile
  private var fallbackGaeaConfig: GaeaConfigInterface? = null

  @Synchronized
  fun getGaeaConfig(): GaeaConfigInterface {
    if (cachedGaeaConfig == null) {
      // 通过ConfigLoader加载Gaea版本的配置
      cachedGaeaConfig = ConfigLoader.findGaeaConfigInterface()
    }
    return cachedGaeaConfig ?: run {
      if (fallbackGaeaConfig == null) {
        fallbackGaeaConfig = GaeaConfigInterface::class.java.newInstance()
      }
      fallbackGaeaConfig!!
    }
  }

}

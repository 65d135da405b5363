/*
 * Scans the app's manifest meta-data for a key of the form $Classpath:<interface simple
 * name>:<class name> and instantiates the named class through its no-arg constructor. The two
 * methods differ only in the interface they match and cast to, and ConfigManager3 calls them to
 * fill its caches.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface

object ConfigLoader {
  //通过mainfest解析出主工程实现的ConfigInterface配置
  fun findConfigInterface(): ConfigInterface? {
    val applicationInfo = AppInfoProvider.getApplicationInfo2() ?: return null
    val metaData = applicationInfo.metaData ?: return null
    val keySet = metaData.keySet()
    for (key in keySet) {
      // A null key ends the whole scan with null instead of moving on to the next key.
      if (key == null) return null
      // Example: the key "$Classpath:ConfigInterface:a.b.Impl" splits into three parts, and part
      // 2, "a.b.Impl", is the class that gets loaded.
      val split = key.split(":")
      if (TextUtils.equals(
          "\$Classpath",
          split[0]
        ) && TextUtils.equals(
          ConfigInterface::class.java.simpleName,
          split[1]
        ) && !TextUtils.isEmpty(split[2])
      ) {
        // The first matching key in keySet order wins.
        return Class.forName(split[2]).newInstance() as ConfigInterface
      }
    }
    return null
  }
  
  //通过mainfest解析出主工程实现的Gaea版本ConfigInterface配置
  fun findGaeaConfigInterface(): GaeaConfigInterface? {
    val applicationInfo = AppInfoProvider.getApplicationInfo2() ?: return null
    val metaData = applicationInfo.metaData ?: return null
    val keySet = metaData.keySet()
    for (key in keySet) {
      if (key == null) return null
      val split = key.split(":")
      if (TextUtils.equals(
          "\$Classpath",
          split[0]
        ) && TextUtils.equals(
          GaeaConfigInterface::class.java.simpleName,
          split[1]
        ) && !TextUtils.isEmpty(split[2])
      ) {
        return Class.forName(split[2]).newInstance() as GaeaConfigInterface
      }
    }
    return null
  }
}

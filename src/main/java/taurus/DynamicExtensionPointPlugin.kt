/*
 * Config provider that ignores the lookup binding and answers every config name from
 * ExtensionPointRegistry's extension points.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "dynamic_extensionpoint_config")
open class DynamicExtensionPointPlugin : ConfigProvider {

  override fun bindLookup(lookup: ConfigLookup?) {
  }

  override fun getConfig(config: String?): RawConfig? {
    return ExtensionPointRegistry.getInstance().getExtensionPoint(config)
  }
}

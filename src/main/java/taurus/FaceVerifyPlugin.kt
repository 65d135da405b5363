/*
 * Declares an abstract, deprecated OpenPlugin registered as face_verify_plugin, with no members
 * beyond an empty companion.
 */
package taurus

import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@Deprecated("")
@RegisterPlugin(value = "face_verify_plugin", cacheType = PluginCacheType.CACHE)
abstract class FaceVerifyPlugin : OpenPlugin() {

  companion object
}

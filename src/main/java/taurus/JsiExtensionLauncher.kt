/*
 * An open plugin class tagged with RegisterPlugin that holds only a private name string.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("taurus_jsi_extension_launcher")
open class JsiExtensionLauncher {

    private val launcherName = "JSIExtensionLauncher"

}

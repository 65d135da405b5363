/*
 * Triggers light app business initialization through the registered runtime interface
 * implementation, and does nothing when none is registered.
 */
package taurus

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface

object LightAppInitializer {
    @JvmStatic
    fun initLightApp() {
        val impl = LightAppRuntimeReverseInterface.getInterfaceImpl()
        if (impl != null) {
            impl.initBiz()
        }
    }
}

/*
 * Handles widget engine events by name. dtOpenLink passes a string first argument to
 * LightAppNavigator.openSafely and returns true even when the argument is missing, after logging
 * an error. dtCallJsFunc also returns true without doing anything, while dtConfirm, dtSendOutData
 * and any other name return false. build hands the instance itself to the module manifest as its
 * widget plugin.
 */
package com.alibaba.taurus.lightapp.plugin

import com.alibaba.lightapp.runtime.module.ModuleManifest
import com.alibaba.lightapp.runtime.module.plugin.widget.MiniWidgetPlugin
import com.alibaba.taurus.lightapp.nav.LightAppNavigator
import taurus.EngineCallback
import taurus.LightAppLog
import taurus.WidgetEngine

class InteractiveCardEventPluginImpl : MiniWidgetPlugin(), ModuleManifest.Builder {
    override fun build(): Any {
        return asWidgetPlugin()
    }

    override fun handleEngineEvent(eventName: String?, engine: WidgetEngine?, args: Array<out Any>?, callback: EngineCallback?): Boolean {
        LightAppLog.logVerbose("InteractiveCardEventPluginImpl", "eventName = $eventName")
        when (eventName) {
            "dtOpenLink" -> {
                // The is-String check guards the cast below; null, empty or non-string arguments
                // go to the error log instead.
                if (args != null && args.isNotEmpty() && args[0] is String) {
                    val action = args[0] as String
                    LightAppLog.logVerbose("InteractiveCardEventPluginImpl", "openLink = $action")
                    LightAppNavigator.openSafely(action)
                } else {
                    LightAppLog.logError(
                            "InteractiveCardEventPluginImpl",
                            "DX_EVENT_DT_OPEN_LINK fail," + args?.getOrNull(0)
                    )
                }
                return true
            }
            "dtConfirm" -> {
                return false
            }
            "dtCallJsFunc" -> {
                return true
            }
            "dtSendOutData" -> {
                // 卡片上行数据事件
                LightAppLog.logVerbose("InteractiveCardEventPluginImpl", "dtSendOutData transfer to light app sdk process")
                return false
            }
        }
        return false
    }

    fun asWidgetPlugin(): MiniWidgetPlugin {
        return this
    }

}

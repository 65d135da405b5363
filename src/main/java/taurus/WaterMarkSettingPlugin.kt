/*
 * Plugin under type "chat_setting_water_mark" returning a nullable Boolean for a possibly null
 * host.
 */
package taurus

import com.alibaba.android.dingtalk.plugin.annotation.Plugin

@Plugin(type = "chat_setting_water_mark")
interface WaterMarkSettingPlugin : PluginInterface {
    fun getWaterMarkSetting(host: ChatHost?): Boolean?
}

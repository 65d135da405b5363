/*
 * Plugin contract under type "chat_water_mark": delivers a String asynchronously through a
 * Callback and answers editability and visibility for a chat context.
 */
package taurus

import com.alibaba.android.dingtalk.plugin.annotation.Plugin
import com.alibaba.wukong.Callback

@Plugin(type = "chat_water_mark")
interface WaterMarkPlugin : PluginInterface {

    fun fetchWaterMark(conversationContext: ChatContext3, callback: Callback<String>)

    fun isWaterMarkEditable(conversationContext: ChatContext3): Boolean

    fun isWaterMarkVisible(conversationContext: ChatContext3): Boolean
}

/*
 * Plugin contract registered under type "chat_pop_up_menu"; it declares only the MenuItem enum.
 */
package com.alibaba.android.dingtalkim.plugin.extension

import com.alibaba.android.dingtalk.plugin.annotation.Plugin
import taurus.PluginInterface

/**
 * 扩展消息气泡浮层插件
 */
@Plugin(type = "chat_pop_up_menu")
interface IChatPopUpMenuPlugin : PluginInterface {
    enum class MenuItem {
        OnlineCoach
    }
}

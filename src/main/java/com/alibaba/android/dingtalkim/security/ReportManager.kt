/*
 * Singleton that, on first access, gets the runtime channel named "security" and reads the chat
 * report upgrade gray switch. SourceEnum gives each report entry point its source string.
 */
package com.alibaba.android.dingtalkim.security

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel
import taurus.ImGrayConfig

object ReportManager {
    private val securityChannel: IUniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl()
        .getUniqueChannel("security")

    /**
     * This is read once when the object is initialized, so a later change to the gray config is
     * not seen while the object lives.
     */
    private val reportEnabled = ImGrayConfig.isChatReportUpgradeEnabled()

    /**
     * 上报入口类型
     */
    enum class SourceEnum(val source: String) {
        Group("Group"),  //群聊
        SingleChat("OTO") // 单聊
    }
}

/*
 * Shows the file entry in one-to-one chat settings. bindView only reports a tracking event with
 * the file title and "single". isEnabledFlag limits the entry to type 1 conversations that are not
 * external.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 单聊设置里面的文件功能插件
 */
@RegisterPlugin(value = "im_conversationSetting_file_single_plugin", description = "单聊设置里面的文件功能插件", cacheType = PluginCacheType.NO_CACHE)
open class SingleFilePlugin : FileEntryPlugin() {

    override fun bindView() {
        val title = TaurusManager.getApplication().getString(AppResources.StringIds.chat_action_bar_title_file)
        reportUt(title, "single")
    }

    override fun isEnabledFlag(): Boolean {
        return context.conversation.type() == 1 && !ConversationUtils2.isExternalConversation(context.conversation)
    }
}

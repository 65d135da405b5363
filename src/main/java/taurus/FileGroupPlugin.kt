/*
 * Group-settings file entry, enabled for type-2 conversations that are not restricted. On bind it
 * tracks a click unless the chat is single, then opens the disk page with the conversation title
 * and type "group".
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 群设置里面的群文件功能插件
 */
@RegisterPlugin(
    value = "im_conversationSetting_file_group_plugin",
    cacheType = PluginCacheType.NO_CACHE,
    description = "群设置里面的群文件功能插件"
)
open class FileGroupPlugin : FileEntryPlugin() {
    override fun isEnabledFlag(): Boolean = context.conversation.type() == 2 && !ConversationUtils2.isRestrictedConversation(context.conversation)

    override fun bindView() {
        if (!ConversationUtils2.isSingleChat(conversation.conversationId())) {
            UserTracker.getInstance().ctrlClicked("File_GroupSetting_Click")
        }
        // The title is passed as-is to reportUt, which also adds the conversation id as cId.
        val title = conversation.title()
        this.reportUt(title, "group")
    }
}

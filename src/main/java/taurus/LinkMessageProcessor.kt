/*
 * Handles link messages of content type 102. It picks a holder by direction and summarises the
 * link as the share tip followed by a title or a URL. Which of these is appended depends on
 * whether "source_from" marks the link as built by ding and on whether the link has text. The
 * hidden flag comes from the reply setting.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_link_msg_processor")
open class LinkMessageProcessor : BaseMessageProcessor() {

    companion object {
    }

    override fun getTypeName(): String {
        return "LinkMessageProcessPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            // Messages going to others use FromShimmerLinkHolder with true; all other messages use
            // FromLinkHolder with false.
            FromShimmerLinkHolder(true)
        } else FromLinkHolder(false)
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 102
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    /**
     * 消息摘要
     */
    override fun getDescription(message: Message): String {
        val messageContent = (message.messageContent() as MessageContent.LinkedContent)
        val title = messageContent.title()
        var description = TaurusManager.getApplication().getString(AppResources9.StringIds.lst_msg_tip_share)
        // Only the exact value "1" under "source_from" counts as built by ding.
        val constructedByDing = "1" == messageContent.extension()["source_from"]
        if (constructedByDing) {
            val text = messageContent.text()
            // A ding link with non-empty text appends its title, and only when the title is
            // present.
            if (text != null && text.length != 0) {
                if (!TextUtils.isEmpty(title)) {
                    description = description + title
                }
            } else {
                val sourceUrl = messageContent.extension()["source_url"]
                // A ding link without text appends source_url. If that is null or empty, it
                // appends url() instead; for example, an empty source_url gives the share tip
                // followed by url().
                if (sourceUrl == null || sourceUrl.length == 0) {
                    description = description + messageContent.url()
                } else {
                    description = description + sourceUrl
                }
            }
        } else if (!TextUtils.isEmpty(title)) {
            description = description + title
        }
        return description
    }

    override fun isHidden(message: Message?): Boolean {
        // The result depends only on the enable_msg_reply setting, which defaults to true, and is
        // the same for every link.
        return SettingUtil.getBoolean(AppResources9.StringIds.enable_msg_reply, true)
    }
}

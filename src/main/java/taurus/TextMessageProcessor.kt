package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl

@RegisterPlugin("chat_message_text_msg_processor")
open class TextMessageProcessor : BaseMessageProcessor() {
    
    override fun canHandle(message: Message): Boolean {
        // Null content is rejected before type() is called, so the type and creator checks only
        // ever run on non-null content.
        return message.messageContent() != null &&
               message.messageContent().type() == 1 &&
               message.creatorType() != Message.CreatorType.SYSTEM
    }
    
    override fun getDescription(message: Message): String {
        // Assumes canHandle has already passed; any other content makes this cast throw
        // ClassCastException.
        val content = message.messageContent() as MessageContent.TextContent
        val processed = StringUtils3.formatAtText(content.text(), message.atOpenIds())
        // Uses the raw text when formatAtText returns null.
        return processed ?: content.text()
    }
    
    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        val context = TaurusManager.getApplication()
        val textSize = context.resources.getDimensionPixelSize(
            AppResources9.DimenRes.session_item_content_text_size
        )
        
        // The pixel size from getDimensionPixelSize is passed on as a float to both the temporary
        // view and the renderer.
        val textSizePixels = textSize.toFloat()
        val tempTextView = EmojiconTextView(AppContext2.getInstance().application)
        tempTextView.setTextSize(textSizePixels)
        
        try {
            val arkContent = AIMMsgTextContent()
            // Working on a new content object leaves the message's own content unchanged on this
            // path.
            val textContent = TextContentImpl(arkContent)
            val originalContent = message.messageContent() as MessageContent.TextContent
            val cleanedText = originalContent.text().replace("\ufffc", "", false)
            
            textContent.setText(cleanedText)
            
            // Handle Ding messages
            val ext = message.privateExtension()
            // TextUtils.equals treats a missing msgType as not equal, so only an explicit "ding"
            // value applies the format.
            if (ext != null && TextUtils.equals(ext["msgType"], "ding")) {
                val dingSummary = TaurusManager.getApplication().getString(
                    AppResources9.StringIds.ding_message_summary_format
                )
                val sender = DingMessageUtils.getDingAlias()
                // The format receives the alias first and the cleaned text second.
                val finalText = String.format(dingSummary, sender, textContent.text())
                textContent.setText(finalText)
            }
            
            // Render with span
            val spannedText = SessionSpanRenderer.getInstance().renderTextContent(
                textContent as MessageContent.TextContent,
                textSizePixels,
                tempTextView.getEmojiconSize().toFloat(),
                message.atOpenIds(),
                message.atCustomRoleIds()
            )
            viewModel.summary = spannedText
        } catch (e: Exception) {
            // Unlike the try path, the fallback writes the cleaned text back into the message's
            // own content, so the message itself is changed.
            val originalContent = message.messageContent() as MessageContent.TextContent
            val cleanedText = originalContent.text()?.let { 
                it.replace("\ufffc", "", false) 
            }
            originalContent.setText(cleanedText)
            
            val spannedText = SessionSpanRenderer.getInstance().renderTextContent(
                originalContent,
                textSizePixels,
                tempTextView.getEmojiconSize().toFloat(),
                message.atOpenIds(),
                message.atCustomRoleIds()
            )
            viewModel.summary = spannedText
        }
        
        // Set after both branches, so this field is filled whether or not the fallback was used.
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }
    
    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo()) {
            ChatItemToReply()
        } else {
            ChatItemFromReply()
        }
    }
    
    override fun buildDisplayItems(message: Message, items: MutableList<MenuItem2>): MutableList<MenuItem2> {
        // The base class fills the items, and nothing text-specific is added.
        super.buildDisplayItems(message, items)
        return items
    }
    
    override fun getSpanSize(message: Message?): Int {
        // Returns a layout resource id chosen by whether the message was sent by the current user.
        return if (MessageUtils2.isSentByMe(message)) {
            AppResources9.LayoutIds.chatting_item_to_text
        } else {
            AppResources9.LayoutIds.chatting_item_from_text
        }
    }
    
    override fun getTypeName(): String {
        return "TextMessageProcessorPlugin"
    }
    
    override fun isCopyable(message: Message?): Boolean {
        return true
    }
    
    override fun isHidden(message: Message?): Boolean {
        return true
    }

    companion object
}

/*
 * Turns text that is exactly one link into a link message. accepts requires isFullMatch,
 * buildMessage creates a linked message with a placeholder resource title, fillCardInfo later
 * writes the fetched card data into it or marks a conversion failure, and sendMessage sends it
 * through MessageSender. This converter always reports itself enabled.
 */
package taurus

import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.message.MessageBuilderParam

class PureLinkCardConverter() : taurus.LinkCardConverter() {
    companion object {
        private const val TAG = "PureLinkCardConverter"
    }
    
    public override fun accepts(text: String, linkSpec: taurus.LinkSpec): Boolean {
        return isFullMatch(text, linkSpec)
    }

    public override fun buildMessage(messageBuilderParam: MessageBuilderParam, linkSpec: taurus.LinkSpec, extras: MutableMap<String?, String?>?, chatMessageSender: taurus.MessageSender): Message {
        // The ext map tags the message with source_from "1" and with the original input text as
        // source_url.
        val ext = mapOf("source_from" to "1", "source_url" to messageBuilderParam.text)
        val messageBuilder = IMEngine.getIMService(MessageBuilder::class.java)
        // Uses linkSpec.url rather than the raw text, plus a resource string and two empty
        // strings; the visible content is filled in later by fillCardInfo.
        return messageBuilder.buildLinkedMessage(linkSpec.url, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_start_recognise_link), "", "", ext)
    }

    public override fun fillCardInfo(message: Message, linkSpec: taurus.LinkSpec, cardObject: LinkCardObject?) {
        val messageContent = message.messageContent()
        // A message whose content is not LinkedContent is left untouched.
        if (messageContent !is MessageContent.LinkedContent) {
            return
        }

        // With card data, text, title, picture and url are all replaced, so the final url is the
        // card's link and need not equal linkSpec.url.
        if (cardObject != null) {
            messageContent.setText(cardObject.content)
            messageContent.setTitle(cardObject.title)
            messageContent.setPicUrl(cardObject.imgUrl)
            messageContent.setUrl(cardObject.link)
        } else {
            // On failure the title falls back to a share-link resource string and the fail-tip
            // local extra is set to "1"; the task posted for 2000 ms later sets it back to "0", so
            // the flag stays set for about two seconds.
            messageContent.setTitle(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_share_link))
            message.updateLocalExtrasByKeys(mapOf("msg_ext_key_link_convert_fail_tip" to "1"), true)
            MainThreadHandler.getInstance().postDelayed(taurus.PureLinkCardConverter.ConvertFailTipResetTask(messageContent, message), 2000L)
        }
    }

    public override fun sendMessage(messageSender: taurus.MessageSender, msg: Message) {
        val content = msg.messageContent()
        if (content is MessageContent.LinkedContent) {
            // Sends the url and picture url read from the content, so any values written by
            // fillCardInfo are used.
            messageSender.sendLink(msg, content.url(), content.picUrl(), false);
        } else {
            Logger3.info(TAG, "send link msg fail")
        }
    }

    public override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Keeps the content only as a field; run changes nothing but the message's local extras.
     */
    private class ConvertFailTipResetTask(messageContent: MessageContent, message: Message) : Runnable {
        private val content = messageContent
        private val message = message

        public override fun run() {
            val extras = mapOf("msg_ext_key_link_convert_fail_tip" to "0")
            message.updateLocalExtrasByKeys(extras, true)
        }
    }
}

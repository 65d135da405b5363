/*
 * Converter for text in which a link appears among other words. The message is sent as plain text
 * whose linkCardInfo extension first holds only the link. Title, content and image are added once
 * card data arrives. It opts out of the share-card path.
 */
package taurus

import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject
import com.alibaba.android.dingtalkim.link.linkcardv2.model.MixTextLinkCardObject
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.message.MessageBuilderParam

import java.util.LinkedHashMap

class MixTextLinkConverter : LinkCardConverter() {
    /**
     * Accepts exactly the texts that are not a full match, so a text made up only of the link is
     * rejected here.
     */
    override fun accepts(text: String, linkSpec: LinkSpec): Boolean {
        return !isFullMatch(text, linkSpec)
    }

    override fun buildMessage(
        messageBuilderParam: MessageBuilderParam,
        linkSpec: LinkSpec,
        map: MutableMap<String?, String?>?,
        chatMessageSender: MessageSender
    ): Message {
        // Reuses the caller's map when one is given, so the caller sees the added linkCardInfo
        // key; otherwise a new ordered map is created.
        val attributes: MutableMap<String?, String?> =
            map ?: LinkedHashMap<String?, String?>()
        val linkCardObject = MixTextLinkCardObject()
        linkCardObject.sourceLink = linkSpec.text
        linkCardObject.link = linkSpec.url
        // Stores a placeholder card with only the source text and URL. An empty string is stored
        // if serialization returns null.
        attributes["linkCardInfo"] = linkCardObject.toJsonString() ?: ""

        return chatMessageSender.buildTextMessage(messageBuilderParam, attributes)
    }

    override fun fillCardInfo(
        message: Message,
        linkSpec: LinkSpec,
        cardObject: LinkCardObject?
    ) {
        // Only text messages are updated; any other content type is left as built.
        if (message.messageContent() !is MessageContent.TextContent
        ) {
            return
        }
        // A null card leaves the placeholder from buildMessage in place, and the caller still
        // sends the message.
        if (cardObject != null) {
            val mixTextLinkCardObject = MixTextLinkCardObject()
            mixTextLinkCardObject.title = cardObject.title
            mixTextLinkCardObject.content = cardObject.content
            mixTextLinkCardObject.imgUrl = cardObject.imgUrl
            mixTextLinkCardObject.sourceLink = linkSpec.text
            mixTextLinkCardObject.link = linkSpec.url
            message.updateLocalExtension(
                "linkCardInfo",
                mixTextLinkCardObject.toJsonString()
            )
        }
    }

    override fun sendMessage(messageSender: MessageSender, msg: Message) {
        messageSender.sendMessage(msg, false)
    }

    /**
     * Returning false keeps LinkCardMessageBuilder from trying the share-card fetch for this
     * converter.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    companion object factory
}

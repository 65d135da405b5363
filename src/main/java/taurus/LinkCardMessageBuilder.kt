/*
 * Turns an outgoing text that contains a link into a link-card message and sends it. sendMessage
 * first validates the text and the encryption permission, finds the link and picks the first
 * converter that accepts it. It then builds the message, stores it locally as SENDING and starts
 * an asynchronous fetch; the fetch callback completes the card and sends the message. When
 * enabled, the share-card fetch is tried first and falls back to a plain link-card fetch. Both
 * caches live in the companion, so all instances share them.
 */
package taurus

import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageSendInfo
import com.alibaba.wukong.im.XPNInfo
import com.alibaba.wukong.im.message.MessageBuilderParam

class LinkCardMessageBuilder(
    private val chatMessageSender: MessageSender,
    conversation: Conversation?
) {
    /**
     * Nullable and replaceable through setConversation. It is read at call time for the encryption
     * check, the local insert and the conversation id.
     */
    private var conversation: Conversation?

    private val converters: List<LinkCardConverter> =
        listOf<LinkCardConverter>(
            PureLinkCardConverter(), MixTextLinkConverter()
        )

    private val linkCardLoader: LinkCardFetcher = LinkCardFetcher()

    init {
        this.conversation = conversation
    }

    fun setConversation(conversation: Conversation?) {
        this.conversation = conversation
    }


    /**
     * Returns false with no side effects when the text is empty or over 1000 characters, the
     * encryption check blocks sending, no link is found, or no converter accepts the text. True
     * only means the message was built and stored locally. The actual send happens later, inside a
     * fetch callback.
     */
    fun sendMessage(
            keyHolder: CryptoKeyHolder?,
            messageBuilderParam: MessageBuilderParam,
            map: MutableMap<String?, String?>?
    ): Boolean {
        val text = messageBuilderParam.text
        if (text == null || text.length == 0) {
            return false
        }
        if (text.length > 1000) {
            return false
        }
        if (!canSend(keyHolder)) {
            return false
        }
        val linkSpec = StringUtils3.findLinkSpec(text)
        if (linkSpec == null) {
            return false
        }
        val converter = findConverter(text, linkSpec)
        if (converter == null) {
            return false
        }
        // The map becomes the message attributes. MixTextLinkConverter writes its linkCardInfo
        // entry into it when a map is given.
        var message = converter.buildMessage(messageBuilderParam, linkSpec, map, chatMessageSender)
        // The message is stored as SENDING before any fetch, and later steps build on this same
        // message.
        message.sendToLocal(conversation, true, Message.MessageStatus.SENDING, null)
        val conversationId = conversation?.conversationId()
        // The share-card path needs both the gray switch and converter.isEnabled().
        // MixTextLinkConverter always returns false, so mixed text goes straight to fetchLinkCard.
        if (ImGrayConfig.isMessageToDxCardEnabled() && converter.isEnabled()) {
            linkCardLoader.fetchUrlShareCard(
                linkSpec.url, message, conversationId,
                messageCache, {
                // There are three outcomes: an interactive card that has an attachment extension,
                // an action card, or neither. A null result counts as neither and falls back to
                // the plain link-card fetch.
                if (it?.shareInteractiveCardModel?.content?.attachments?.firstOrNull()?.extension != null) {
                    val sendMessageInfo: MessageSendInfo = MessageSendInfo()
                    sendMessageInfo.xpnInfo = XPNInfo()
                    sendMessageInfo.xpnInfo.msgText = it.shareInteractiveCardModel?.xpnModel?.msgText
                    sendMessageInfo.xpnInfo.templateId = it.shareInteractiveCardModel?.xpnModel?.templateId
                    sendMessageInfo.xpnInfo.alertContent = it.shareInteractiveCardModel?.xpnModel?.alertContent
                    message = IMEngine.getIMService(MessageBuilder::class.java).appendAttributes(
                        message,
                        sendMessageInfo
                    )
                    val global = IMEngine.getIMService(MessageBuilder::class.java)
                    // Copies the attachment extension so that adding the two original-text keys
                    // leaves the fetched model untouched.
                    val extMap = (
                        it.shareInteractiveCardModel?.content?.attachments?.get(0)?.extension as MutableMap<String, String>
                    ).toMutableMap()
                    extMap["originalText"] = messageBuilderParam.text
                    // The value is "0" when converter.isFullMatch is true for the text and link
                    // spec, otherwise "1".
                    extMap["originalType"] =
                        if (converter.isFullMatch(messageBuilderParam.text, linkSpec)) "0" else "1"
                    // Only the content of the built message is used; it replaces the pending
                    // message's content below.
                    val msg = global.buildInteractiveCardMessage(
                            2950,
                            NumberUtils.parseLong(extMap["cardInstanceId"]),
                            extMap["miniAppId"],
                            extMap["widgetName"],
                            extMap
                    )
                    global.setContent(message, msg.messageContent())
                    global.appendAttributes(
                        message,
                        0L,
                        it.shareInteractiveCardModel?.extension
                    )
                    chatMessageSender.sendCardMessage(message, false, false)
                } else if (it?.shareActionCardModel != null) {
                    val cardObject = LinkCardObject()
                    // When ImSwitchUtils.linkFetchUrlFixEnabled() is on, the card keeps the link
                    // found in the text; otherwise it uses the URL returned by the fetch.
                    cardObject.link =
                        if (ImSwitchUtils.linkFetchUrlFixEnabled()) linkSpec.url else it!!.shareActionCardModel!!.url
                    cardObject.title = it!!.shareActionCardModel!!.title
                    cardObject.content = it!!.shareActionCardModel!!.content
                    cardObject.imgUrl = it!!.shareActionCardModel!!.imageUrl
                    converter.fillCardInfo(message, linkSpec, cardObject)
                    converter.sendMessage(chatMessageSender, message)
                } else {
                    fetchLinkCard(linkSpec, converter, message)
                }
            })
        } else {
            fetchLinkCard(linkSpec, converter, message)
        }
        return true
    }

    /**
     * Loads card data through the shared cardCache. The callback may receive null, and the
     * converter decides what to fill in. The message is sent in either case.
     */
    private fun fetchLinkCard(
        linkSpec: LinkSpec,
        converter: LinkCardConverter,
        message: Message
    ) {
        linkCardLoader.fetchLinkCard(linkSpec.url, cardCache,
            { cardObject: LinkCardObject? ->
                converter.fillCardInfo(
                    message,
                    linkSpec, cardObject
                )
                converter.sendMessage(chatMessageSender, message)
            })
    }

    /**
     * The first match in list order wins, so PureLinkCardConverter is asked before
     * MixTextLinkConverter. Returns null when no converter accepts.
     */
    private fun findConverter(text: String, linkSpec: LinkSpec): LinkCardConverter? {
        for (converter in converters) {
            if (converter.accepts(text, linkSpec)) {
                return converter
            }
        }
        return null
    }

    /**
     * Sending is restricted only in an encrypted conversation with a non-null key holder; there,
     * keyHolder.allows(102) decides. Every other case may send.
     */
    private fun canSend(keyHolder: CryptoKeyHolder?): Boolean {
        return if (keyHolder != null && ConversationEncryptChecker.getInstance().isEncrypted(conversation, false)) {
            keyHolder.allows(102)
        } else true
    }

    /**
     * Shared by all instances, each cache holding up to 16 entries.
     */
    companion object factory {
        private val cardCache: LruLinkCardCache = LruLinkCardCache(16)
        private val messageCache: MessageCardCache = MessageCardCache(16)
    }
}

package taurus

import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.android.ark.AIMMsgDisplayStyle
import com.alibaba.android.ark.AIMMsgImageContent
import com.alibaba.android.ark.AIMMsgImageFileType
import com.alibaba.android.ark.AIMMsgOrientation
import com.alibaba.android.ark.AIMMsgReadStatus
import com.alibaba.android.ark.AIMMsgStructContent
import com.alibaba.android.ark.AIMMsgStructElement
import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.android.ark.AIMMsgStructElementUid
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.ark.AIMMsgVideoContent
import com.alibaba.android.ark.AIMNewMessage
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.android.ark.AIMShareLink
import com.alibaba.android.ark.AIMUserId
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageReceiver
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.adapter.message.`object`.MessageReceiverImpl
import com.alibaba.wukong.im.model.ContentModel
import com.alibaba.wukong.im.model.MessageModel

/**
 * Turns engine messages, send states and read states into the app's message types.
 */
object MessageConverter2 {

    /**
     * A message that is only kept locally or failed to go out is OFFLINE, so it can be sent again.
     */
    fun convert(status: AIMMsgSendStatus?): Message.MessageStatus {
        return when (status) {
            AIMMsgSendStatus.SEND_STATUS_SENDING -> Message.MessageStatus.SENDING
            AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS -> Message.MessageStatus.SENT
            AIMMsgSendStatus.SEND_STATUS_CACHED, AIMMsgSendStatus.SEND_STATUS_SENT_FAIL -> Message.MessageStatus.OFFLINE
            else -> Message.MessageStatus.UNKNOWN
        }
    }

    /**
     * Each engine message wrapped as a Message, in the same order.
     */
    @JvmName("convertAimMessages")
    fun convert(messages: List<AIMMessage>?): List<Message> {
        val result = ArrayList<Message>()
        if (messages == null) {
            return result
        }
        for (message in messages) {
            result.add(MessageDelegate.createDelegate(message))
        }
        return result
    }

    /**
     * Messages kept as models (as a reply quotes its source, the reverse of
     * MessageConverter.toMessageModel) wrapped the same way, in the same order.
     */
    fun convert(models: List<MessageModel>?): List<Message> = convert(models?.map { toAimMessage(it) })

    private fun toAimMessage(model: MessageModel): AIMMessage {
        val message = AIMMessage()
        message.cid = model.cid ?: ""
        message.mid = model.messageId ?: ""
        model.sender?.let {
            message.sender = AIMUserId(it.uid, AccountManager.getDomain())
            message.senderTag = it.tag
        }
        message.createdAt = model.createAt ?: 0L
        message.receiverCount = model.receiverCount ?: 0
        message.unreadCount = model.unreadCount ?: 0
        model.displayStyle?.let { message.displayStyle = AIMMsgDisplayStyle.forValue(it) }
        message.extension = HashMap(model.extension ?: emptyMap())
        message.localExtension = HashMap(2)
        message.content = toAimContent(model.content)
        return message
    }

    private fun toAimContent(model: ContentModel?): AIMMsgContent {
        val content = AIMMsgContent()
        if (model?.contentType == null) {
            return content
        }
        content.contentType = AIMMsgContentType.forValue(model.contentType)
        when (content.contentType) {
            AIMMsgContentType.CONTENT_TYPE_TEXT -> content.textContent = AIMMsgTextContent(model.text?.content,
                    null, HashMap(model.text?.extension ?: emptyMap()))
            AIMMsgContentType.CONTENT_TYPE_STRUCT -> {
                val elements = ArrayList<AIMMsgStructElement>()
                model.structContent?.elements?.forEach {
                    val type = AIMMsgStructElementType.forValue(it.elementType ?: -1)
                    when (type) {
                        AIMMsgStructElementType.ELEMENT_TYPE_UID -> elements.add(AIMMsgStructElement(type, null,
                                AIMMsgStructElementUid(AIMUserId(it.uidElementModel?.uid, AccountManager.getDomain()),
                                        it.uidElementModel?.defaultNick, it.uidElementModel?.prefix)))
                        AIMMsgStructElementType.ELEMENT_TYPE_TEXT -> elements.add(AIMMsgStructElement(type,
                                AIMMsgTextContent(it.text?.content, null, HashMap()), null))
                        else -> {
                        }
                    }
                }
                content.structContent = AIMMsgStructContent(elements)
            }
            AIMMsgContentType.CONTENT_TYPE_IMAGE -> model.photo?.let {
                val image = AIMMsgImageContent()
                image.mediaId = it.mediaId
                image.size = it.picSize ?: 0L
                image.fileName = it.filename
                it.type?.let { type -> image.fileType = AIMMsgImageFileType.forValue(type) }
                it.orientation?.let { orientation -> image.orientation = AIMMsgOrientation.forValue(orientation) }
                image.width = it.extension?.get("width")?.toIntOrNull() ?: 0
                image.height = it.extension?.get("height")?.toIntOrNull() ?: 0
                content.imageContent = image
            }
            AIMMsgContentType.CONTENT_TYPE_LINK -> model.link?.let {
                val link = AIMShareLink()
                link.url = it.url
                link.title = it.title
                link.desc = it.desc
                link.picMediaId = it.picMediaId
                content.linkContent = link
            }
            AIMMsgContentType.CONTENT_TYPE_VIDEO -> model.video?.let {
                val video = AIMMsgVideoContent()
                video.mediaId = it.videoMediaId
                video.coverMediaId = it.picMediaId
                video.fileName = it.fileName
                video.fileType = it.fileType
                video.fileSize = it.fileSize ?: 0L
                video.duration = it.duration ?: 0L
                video.width = it.width ?: 0
                video.height = it.height ?: 0
                content.videoContent = video
            }
            AIMMsgContentType.CONTENT_TYPE_CUSTOM -> model.custom?.let {
                val custom = AIMMsgCustomContent()
                custom.type = it.type ?: 0
                custom.binaryData = it.data
                custom.title = it.title
                custom.summary = it.summary
                custom.degrade = it.degrade
                content.customContent = custom
            }
            else -> {
            }
        }
        return content
    }

    fun convertMessages(messages: List<AIMMessage>?): List<Message> = convert(messages)

    /**
     * The message of each new-message entry, wrapped the same way.
     */
    fun toNewMessages(messages: List<AIMNewMessage>?): List<Message> = convert(messages?.map { it.msg })

    /**
     * The readers first, then those who have not read.
     */
    fun convert(readStatus: AIMMsgReadStatus?): List<MessageReceiver> {
        val result = ArrayList<MessageReceiver>()
        if (readStatus == null) {
            return result
        }
        for (uid in readStatus.readUids) {
            result.add(MessageReceiverImpl(uid, true))
        }
        for (uid in readStatus.unreadUids) {
            result.add(MessageReceiverImpl(uid, false))
        }
        return result
    }
}

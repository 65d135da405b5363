/*
 * Converts messages between the SDK's two representations. The two static normalizers rewrite
 * content type codes and custom subtypes in place on an AIMMessage, mapping one set of codes to
 * another and back. toMessageModel builds a MessageModel from a Message by copying its metadata
 * and reading the sender from the underlying mAIMMessage, then hands the body to toContentModel,
 * which branches on the numeric content type. The content conversion also edits the source
 * message's extension map: for type 1 it removes two keys, and for type 2 it adds image size keys.
 * So converting a message also mutates it.
 */
package taurus

import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgDisplayStyle
import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.MessageContent.ImageContent
import com.alibaba.wukong.im.MessageContent.LinkedContent
import com.alibaba.wukong.im.MessageContent.TextContent
import com.alibaba.wukong.im.MessageContent.VideoContent
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl
import com.alibaba.wukong.im.model.ContentModel
import com.alibaba.wukong.im.model.CustomContentModel
import com.alibaba.wukong.im.model.ElementModel
import com.alibaba.wukong.im.model.LinkContentModel
import com.alibaba.wukong.im.model.MessageModel
import com.alibaba.wukong.im.model.PhotoContentModel
import com.alibaba.wukong.im.model.StructContentModel
import com.alibaba.wukong.im.model.TextContentModel
import com.alibaba.wukong.im.model.UidElementModel
import com.alibaba.wukong.im.model.UidExModel
import com.alibaba.wukong.im.model.VideoContentModel

/**
 * The constructor is private and one shared object is exposed as `instance`, but every conversion
 * entry point lives in the companion and needs no instance.
 */
class MessageConverter private constructor() {
    companion object {
        @JvmStatic
        val instance = MessageConverter()

        /**
         * 对服务端与客户端对消息类型定义差异进行归一化
         */
        @JvmStatic
        fun normalizeContentType(message: AIMMessage) {
            // Matches on the raw integer value, so the bare codes 202, 103 and 104 can be compared
            // alongside the named custom type.
            when (message.content.contentType.getValue()) {
                AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue() -> {
                    // Only custom contents have their subtype remapped: 600 becomes 6006 and 102
                    // becomes 7, and any other subtype is left unchanged.
                    when (message.content.customContent.type) {
                        600 -> message.content.customContent.type = 6006
                        102 -> message.content.customContent.type = 7
                    }
                }
                // Both 202 and 103 collapse onto the video type, so the original code is lost;
                // restoreContentType has no branch that recovers it.
                202, 103 -> {
                    message.content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO
                }
                // 104 is rewritten to the geo type, and this also has no reverse mapping in
                // restoreContentType.
                104 -> {
                    message.content.contentType = AIMMsgContentType.CONTENT_TYPE_GEO
                }
            }
        }

        /**
         * 对服务端与客户端对消息类型定义差异进行归一化
         */
        @JvmStatic
        fun restoreContentType(message: AIMMessage) {
            when (message.content.contentType.getValue()) {
                AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue() -> {
                    // Undoes the two mappings made by normalizeContentType (6006 back to 600, 7
                    // back to 102). It also rewrites 6300, 6501 and 6500, which
                    // normalizeContentType never produces. As a result, a round trip through both
                    // functions turns a custom subtype of 6300 into 300, and an original subtype
                    // of 7 into 102.
                    when (message.content.customContent.type) {
                        6006 -> message.content.customContent.type = 600
                        7 -> message.content.customContent.type = 102
                        6300 -> message.content.customContent.type = 300
                        6501 -> message.content.customContent.type = 1201
                        6500 -> message.content.customContent.type = 1200
                        2950 -> message.content.customContent.type = 2950
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Returns null for a null message. Otherwise it casts the message to MessageDelegate to
         * reach mAIMMessage for the sender uid and tag, so a Message of any other implementation
         * throws ClassCastException.
         */
        @JvmStatic
        @Throws(CloneNotSupportedException::class)
        fun toMessageModel(message: Message?): MessageModel? {
            if (message == null) {
                return null
            }
            val messageModel = MessageModel()
            messageModel.messageId = message.messageId().toString()
            // Only SYSTEM creators get the system display style; every other creator type is shown
            // as a user message.
            messageModel.displayStyle = if (message.creatorType() == Message.CreatorType.SYSTEM) AIMMsgDisplayStyle.DISPLAY_STYLE_SYSTEM.getValue() else AIMMsgDisplayStyle.DISPLAY_STYLE_USER.getValue()
            // A message without a conversation gets an empty cid rather than null.
            messageModel.cid = message.conversation()?.conversationId() ?: ""
            messageModel.createAt = message.createdAt()
            messageModel.receiverCount = message.receiverCount()
            messageModel.unreadCount = message.unReadCount()
            val userSender = UidExModel()
            userSender.uid = (message as MessageDelegate).mAIMMessage.sender.uid
            userSender.tag = message.mAIMMessage.senderTag
            messageModel.sender = userSender
            // Content is converted before extension() is read on the next line. The model's
            // extension is therefore read after toContentModel has added the image size keys or
            // removed the crypto keys.
            messageModel.content = toContentModel(message.messageContent(), message)
            messageModel.extension = message.extension()
            return messageModel
        }

        /**
         * Returns null when either argument is null. For a type code that no branch handles, it
         * returns a ContentModel with none of its fields set here.
         */
        @JvmStatic
        @Throws(CloneNotSupportedException::class)
        private fun toContentModel(messageContent: MessageContent?, message: Message?): ContentModel? {
            if (messageContent == null || message == null) {
                return null
            }
            val contentModel = ContentModel()
            when (messageContent.type()) {
                // Type 1 is text. Before conversion, the two crypto keys are removed from the
                // source message's extension, and the cast requires extension() to return a
                // HashMap.
                1 -> {
                    (message.extension() as HashMap<String, String>).remove("open_crypto")
                    (message.extension() as HashMap<String, String>).remove("open_crypto_version")
                    // A structured body keeps its elements and is reported as the struct type; any
                    // other body is cast to TextContent and reported as plain text.
                    if (messageContent is StructContentImpl) {
                        val structContentModel = StructContentModel()
                        // The capacity is the source element count, but elements other than UID
                        // and text are skipped, so the list can end up shorter.
                        structContentModel.elements = ArrayList<ElementModel>(messageContent.mContent.elements.size)
                        val elements = messageContent.mContent.elements
                        for (element in elements) {
                            when (element.elementType) {
                                AIMMsgStructElementType.ELEMENT_TYPE_UID -> {
                                    val elementModel = ElementModel()
                                    elementModel.elementType = AIMMsgStructElementType.ELEMENT_TYPE_UID.getValue()
                                    elementModel.uidElementModel = UidElementModel()
                                    elementModel.uidElementModel.defaultNick = element.uidElement.defaultNick
                                    elementModel.uidElementModel.prefix = element.uidElement.prefix
                                    // Only the inner uid value is copied from the element's uid
                                    // object.
                                    elementModel.uidElementModel.uid = element.uidElement.uid.uid
                                    structContentModel.elements.add(elementModel)
                                }
                                AIMMsgStructElementType.ELEMENT_TYPE_TEXT -> {
                                    val elementModel2 = ElementModel()
                                    elementModel2.elementType = AIMMsgStructElementType.ELEMENT_TYPE_TEXT.getValue()
                                    elementModel2.text = TextContentModel()
                                    elementModel2.text.content = element.textContent.text
                                    structContentModel.elements.add(elementModel2)
                                }
                                else -> {
                                }
                            }
                        }
                        contentModel.structContent = structContentModel
                        contentModel.contentType = AIMMsgContentType.CONTENT_TYPE_STRUCT.getValue()
                    } else {
                        val textContent = messageContent as TextContent
                        val textContentModel = TextContentModel()
                        textContentModel.content = textContent.text()
                        contentModel.text = textContentModel
                        contentModel.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT.getValue()
                    }
                }
                2 -> {
                    val imageContent = messageContent as ImageContent
                    val photoContentModel = PhotoContentModel()
                    photoContentModel.mediaId = MediaIdUtil.toMediaId(imageContent.url())
                    photoContentModel.picSize = imageContent.size()
                    photoContentModel.type = imageContent.picType()
                    photoContentModel.orientation = imageContent.orientation.toInt()
                    photoContentModel.extension = imageContent.extension
                    photoContentModel.filename = imageContent.filename()
                    photoContentModel.fileType = imageContent.fileType()
                    val data = imageContent.getData()
                    // Bytes are copied only when present and non-empty, so an empty array leaves
                    // picBytes unset. clone gives the model its own array instead of sharing the
                    // content's.
                    if (data != null && data.isNotEmpty()) {
                        photoContentModel.picBytes = data.clone()
                    }
                    // Dimensions come from the message rather than from the image content. Each
                    // value is written under two pairs of keys, so a 640 by 480 image gets
                    // image_width and width set to "640", and image_height and height set to
                    // "480".
                    val imageSize = MediaIdUtil.getImageSize(message)
                    (photoContentModel.extension as HashMap<String, String>)["image_width"] = imageSize.getWidth().toString()
                    (photoContentModel.extension as HashMap<String, String>)["image_height"] = imageSize.getHeight().toString()
                    (photoContentModel.extension as HashMap<String, String>)["width"] = imageSize.getWidth().toString()
                    (photoContentModel.extension as HashMap<String, String>)["height"] = imageSize.getHeight().toString()
                    // Copies the image extension, including the four size keys, back into the
                    // source message's extension.
                    message.extension().putAll(photoContentModel.extension)
                    contentModel.photo = photoContentModel
                    contentModel.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE.getValue()
                }
                // Type 102 is converted to a link; the link's text becomes its desc.
                102 -> {
                    val linkedContent = messageContent as LinkedContent
                    val linkedContentModel = LinkContentModel()
                    linkedContentModel.desc = linkedContent.text()
                    linkedContentModel.extension = linkedContent.extension()
                    linkedContentModel.picMediaId = MediaIdUtil.toMediaId(linkedContent.picUrl())
                    linkedContentModel.title = linkedContent.title()
                    linkedContentModel.url = linkedContent.url()
                    linkedContentModel.extension = linkedContent.extension()
                    contentModel.link = linkedContentModel
                    contentModel.contentType = AIMMsgContentType.CONTENT_TYPE_LINK.getValue()
                }
                // Both 103 and 202 map to video, matching the two codes that normalizeContentType
                // folds into the video type.
                103, 202 -> {
                    val videoContent = messageContent as VideoContent
                    val videoContentModel = VideoContentModel()
                    videoContentModel.duration = videoContent.duration()
                    videoContentModel.fileName = videoContent.fileName()
                    videoContentModel.fileSize = videoContent.size()
                    videoContentModel.picMediaId = MediaIdUtil.toMediaId(videoContent.picUrl())
                    videoContentModel.videoMediaId = MediaIdUtil.toMediaId(videoContent.url())
                    videoContentModel.fileType = videoContent.fileType()
                    // Width and height are taken from the message through MediaIdUtil, not from
                    // the video content.
                    val videoSize = MediaIdUtil.getVideoSize(message)
                    videoContentModel.height = videoSize.getHeight()
                    videoContentModel.width = videoSize.getWidth()
                    contentModel.video = videoContentModel
                    contentModel.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue()
                }
                // Only custom code 6003 is converted. The content must be a CustomContentImpl, and
                // its subtype, binary data, degrade, summary and title are copied.
                6003 -> {
                    val customContentModel = CustomContentModel()
                    customContentModel.type = (messageContent as CustomContentImpl).mContent.type
                    customContentModel.data = messageContent.mContent.binaryData
                    customContentModel.degrade = messageContent.mContent.degrade
                    customContentModel.summary = messageContent.mContent.summary
                    customContentModel.title = messageContent.mContent.title
                    contentModel.custom = customContentModel
                    contentModel.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue()
                }
            }
            return contentModel
        }

        /**
         * 类型为 600 的消息，清空可修改扩展中的 avatarMediaId
         */
        @JvmStatic
        fun stripAvatarMediaId(contentType: Int, extension: Map<String, String>?) {
            // Any content type other than 600 returns without touching the map.
            if (contentType != 600 && contentType != 600) {
                return
            }
            // A null map returns here; otherwise the smart cast allows put to be called on it.
            if (extension !is MutableMap<String, String>) {
                return
            }
            // The key is kept with an empty value rather than removed.
            extension.put("avatarMediaId", "")
        }
    }
}

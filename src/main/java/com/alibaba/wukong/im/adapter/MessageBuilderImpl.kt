/*
 * Turns the arguments of each build call into an AIM body (text, image, audio, video, geo or
 * custom), puts it in a fresh AIM message and hands out a MessageDelegate over that message.
 * setMedia sorts every media string into a media id, url or local path field. Links, robot
 * markdown and interactive cards serialize their fields into a single attachment's extension. The
 * set and append methods only work on messages built here: they cast to MessageDelegate and change
 * its AIM message in place. toAIMContent maps a content wrapper back to an AIM body for
 * buildMessage and setContent.
 */
package com.alibaba.wukong.im.adapter

import android.util.Base64
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgAudioContent
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.android.ark.AIMMsgGeoContent
import com.alibaba.android.ark.AIMMsgImageContent
import com.alibaba.android.ark.AIMMsgImageFileType
import com.alibaba.android.ark.AIMMsgOrientation
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.ark.AIMMsgVideoContent
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.MessageSendInfo
import com.alibaba.wukong.im.adapter.message.`object`.CustomExtensionObject
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl
import com.alibaba.wukong.im.adapter.message.content.LinkedContentImpl
import com.alibaba.wukong.im.adapter.message.content.MessageContentImpl
import com.alibaba.wukong.im.adapter.message.content.MultiMessageContentImpl
import com.alibaba.wukong.im.adapter.message.content.ReplyContentImpl
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl
import com.alibaba.wukong.im.adapter.message.content.VideoContentImpl
import com.laiwang.protocol.media.MediaIdManager
import java.util.concurrent.atomic.AtomicLong

/**
 * Builds unsent messages as AIM messages wrapped in MessageDelegate. Media given as a media id
 * goes in the content's media id, any other value in its url or local path. Custom bodies are the
 * JSON of a CustomExtensionObject with one attachment (url and extension).
 */
class MessageBuilderImpl : MessageBuilder {

    /**
     * Custom types written into AIMMsgCustomContent.type by the build methods;
     * buildCustomMessageContent also chooses its wrapper class by them.
     */
    companion object {
        const val TYPE_LINK = 102
        const val TYPE_REPLY = 1205
        const val TYPE_ROBOT_MARKDOWN_ICON_EX = 1204

        /** Local ids are numeric (MessageDelegate shows them as negative message ids). */
        private val sLocalId = AtomicLong(System.currentTimeMillis() * 1000)
    }

    /**
     * Stamps the message with the current time and lets the overload below build it.
     */
    override fun buildTextMessage(text: String?): Message {
        return buildTextMessage(text, System.currentTimeMillis())
    }

    /**
     * createdAt is stored as given, with no check against the clock.
     */
    override fun buildTextMessage(text: String?, createdAt: Long): Message {
        val content = AIMMsgContent()
        content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT
        // A null text becomes an empty string, so the text body always has a string; the other two
        // fields stay null.
        content.textContent = AIMMsgTextContent(text ?: "", null, null)
        return wrap(newMessage(content, createdAt))
    }

    /**
     * Falls back to size 0, unknown file type and orientation, and no extension or local path.
     */
    override fun buildImageMessage(url: String?, fileName: String?): Message {
        return buildImageMessage(url, fileName, 0L, AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN.value,
                AIMMsgOrientation.ORIENTATION_UNKNOWN.value, null, null)
    }

    override fun buildImageMessage(url: String?, fileName: String?, picSize: Long, picType: Int, orientation: Int,
                                   extension: Map<String, String>?, localPath: String?): Message {
        // This form has no thumbnail url, thumbnail bytes or numeric file type.
        return buildImageMessage(url, null, fileName, picSize, picType, orientation, 0, null, extension, localPath)
    }

    /**
     * The thumbnail url goes in the content and in the message extension "image_thumbnail_url";
     * thumbnail bytes are kept as the content's blurred data (Base64). The numeric file type has no
     * place in the AIM image, whose format is picType.
     */
    override fun buildImageMessage(url: String?, thumbnailUrl: String?, fileName: String?, picSize: Long, picType: Int,
                                   orientation: Int, fileType: Int, thumbnail: ByteArray?, extension: Map<String, String>?,
                                   localPath: String?): Message {
        // If url is itself a local path and localPath is also given, localPath wins, because
        // imageContent writes it after setMedia.
        val image = imageContent(url, picSize, fileName, picType, orientation, localPath)
        if (thumbnailUrl != null) {
            image.thumbnailUrl = thumbnailUrl
        }
        // An empty array counts as no thumbnail and leaves blurredData unset.
        if (thumbnail != null && thumbnail.isNotEmpty()) {
            image.blurredData = Base64.encodeToString(thumbnail, Base64.NO_WRAP)
        }
        val content = AIMMsgContent()
        content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE
        content.imageContent = image
        val message = newMessage(content, System.currentTimeMillis())
        // The caller's extension goes in first, so the "image_thumbnail_url" written next replaces
        // any value the caller gave under that key.
        if (extension != null) {
            message.extension.putAll(extension)
        }
        if (thumbnailUrl != null) {
            message.extension["image_thumbnail_url"] = thumbnailUrl
        }
        return wrap(message)
    }

    override fun buildImageContent(url: String?, picSize: Long, fileName: String?, picType: Int, fileType: Int,
                                   data: ByteArray?, orientation: Int, extension: Map<String, String>?,
                                   carriedDataType: Int, width: Int, height: Int): MessageContent.ImageContent {
        // No local path argument here: a local file can only arrive as url, which setMedia routes
        // into localPath.
        val image = imageContent(url, picSize, fileName, picType, orientation, null)
        image.width = width
        image.height = height
        val content = ImageContentImpl(image)
        // setExtension copies the map, so later changes to the caller's map do not reach the
        // content; null gives an empty map.
        content.setExtension(extension?.toMutableMap())
        // The bytes stay on the wrapper only and are not put into the AIM image.
        content.setData(data)
        return content
    }

    /**
     * The engine sends audio whole once recorded, so a streamed audio message gets no stream
     * controller: it is built from the local file like any other.
     */
    override fun buildAudioMessage(localPath: String?, streaming: Boolean): Message {
        val audio = AIMMsgAudioContent()
        // The same path serves as the file played on the device and the file to upload.
        audio.localPath = localPath
        audio.uploadPath = localPath
        return wrap(newMessage(audioContent(audio), System.currentTimeMillis()))
    }

    /**
     * The volumes go in the message extension "volumns" as a JSON array.
     */
    override fun buildAudioMessage(url: String?, duration: Long, volumns: List<Int>?): Message {
        val audio = AIMMsgAudioContent()
        // A media id, an http(s) url or a local path lands in the matching field; a null or empty
        // url leaves all three unset.
        setMedia(url, { audio.mediaId = it }, { audio.url = it }, { audio.localPath = it })
        audio.duration = duration
        val message = newMessage(audioContent(audio), System.currentTimeMillis())
        // For example, volumns [1, 5, 3] is stored as the string "[1,5,3]"; null leaves the key
        // out.
        if (volumns != null) {
            message.extension["volumns"] = JSON.toJSONString(volumns)
        }
        return wrap(message)
    }

    override fun buildVideoMessage(url: String?, size: Long, fileName: String?, duration: Long, width: Int, height: Int,
                                   fileType: String?, bitrate: Long, picUrl: String?, localPath: String?): Message {
        // Applied after videoContent, so localPath replaces any local path that setMedia took from
        // url.
        val video = videoContent(url, size, fileName, fileType, duration, width, height, picUrl)
        if (localPath != null) {
            video.localPath = localPath
        }
        val content = AIMMsgContent()
        content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO
        content.videoContent = video
        return wrap(newMessage(content, System.currentTimeMillis()))
    }

    override fun buildCommonVideoContent(url: String?, size: Long, fileName: String?, fileType: String?, duration: Long,
                                         width: Int, height: Int, picUrl: String?): MessageContent.CommonVideoContent {
        // Same body as buildVideoContent; both wrap the AIM video in VideoContentImpl.
        return VideoContentImpl(videoContent(url, size, fileName, fileType, duration, width, height, picUrl))
    }

    /**
     * The AIM video has no bit rate; VideoContentImpl reports none.
     */
    override fun buildVideoContent(url: String?, size: Long, fileName: String?, fileType: String?, duration: Long,
                                   width: Int, height: Int, picUrl: String?, bitrate: Long): MessageContent.VideoContent {
        return VideoContentImpl(videoContent(url, size, fileName, fileType, duration, width, height, picUrl))
    }

    override fun buildGeoMessage(picUrl: String?, latitude: Double, longitude: Double, locationName: String?): Message {
        val geo = AIMMsgGeoContent()
        // The map picture follows the same media routing as other media, into the geo's picture
        // fields.
        setMedia(picUrl, { geo.picMediaId = it }, { geo.picUrl = it }, { geo.picLocalPath = it })
        geo.latitude = latitude
        geo.longitude = longitude
        geo.locationName = locationName
        val content = AIMMsgContent()
        content.contentType = AIMMsgContentType.CONTENT_TYPE_GEO
        content.geoContent = geo
        return wrap(newMessage(content, System.currentTimeMillis()))
    }

    override fun buildLinkedMessage(url: String?, title: String?, text: String?, picUrl: String?): Message {
        // Builds the link with no extra extension.
        return buildLinkedMessage(url, title, text, picUrl, null)
    }

    /**
     * A link is custom type 102: url in the attachment, title/text/picUrl in its extension (and
     * title and text as the custom title and summary).
     */
    override fun buildLinkedMessage(url: String?, title: String?, text: String?, picUrl: String?,
                                    extension: Map<String, String>?): Message {
        // LinkedHashMap keeps the caller's keys in order, then title, text and picUrl; each of
        // these replaces a caller key of the same name, while a null one leaves the caller's value
        // in place.
        val ext = LinkedHashMap<String, String>()
        if (extension != null) {
            ext.putAll(extension)
        }
        putIfNotNull(ext, "title", title)
        putIfNotNull(ext, "text", text)
        putIfNotNull(ext, "picUrl", picUrl)
        val custom = customContent(TYPE_LINK, url, ext)
        custom.title = title
        custom.summary = text
        return wrap(newMessage(customMsgContent(custom), System.currentTimeMillis()))
    }

    /**
     * carriedDataType and size are not kept: a custom body reports its custom type as its carried
     * data type.
     */
    override fun buildCustomMessageContent(customType: Int, carriedDataType: Int, url: String?, size: Long,
                                           extension: Map<String, String>?): MessageContent.CustomMessageContent {
        // The body is built the same way for every type; only the wrapper differs: 102 gives
        // LinkedContentImpl, 1205 gives ReplyContentImpl, any other value gives CustomContentImpl.
        val custom = customContent(customType, url, extension)
        return when (customType) {
            TYPE_LINK -> LinkedContentImpl(custom)
            TYPE_REPLY -> ReplyContentImpl(custom)
            else -> CustomContentImpl(custom)
        }
    }

    /**
     * Custom type 1204; markdown, title, icon and button orientation go in the extension.
     */
    override fun buildRobotMarkdownIconExMessage(markdown: String?, title: String?, icon: String?, btnOrientation: String?,
                                                 extension: Map<String, String>?): Message {
        // Same merge as links: the caller's keys come first and the named fields override them.
        val ext = LinkedHashMap<String, String>()
        if (extension != null) {
            ext.putAll(extension)
        }
        putIfNotNull(ext, "markdown", markdown)
        putIfNotNull(ext, "title", title)
        putIfNotNull(ext, "icon", icon)
        putIfNotNull(ext, "btnOrientation", btnOrientation)
        // Robot markdown has no url, so the attachment's url is null.
        val custom = customContent(TYPE_ROBOT_MARKDOWN_ICON_EX, null, ext)
        custom.title = title
        custom.summary = markdown
        return wrap(newMessage(customMsgContent(custom), System.currentTimeMillis()))
    }

    override fun buildInteractiveCardMessage(customType: Int, cardInstanceId: Long, miniAppId: String?, widgetName: String?,
                                             extension: Map<String, String>?): Message {
        val ext = LinkedHashMap<String, String>()
        if (extension != null) {
            ext.putAll(extension)
        }
        // cardInstanceId is always written, as its decimal string (42 gives "42"), replacing any
        // caller value for that key.
        ext["cardInstanceId"] = cardInstanceId.toString()
        putIfNotNull(ext, "miniAppId", miniAppId)
        putIfNotNull(ext, "widgetName", widgetName)
        return wrap(newMessage(customMsgContent(customContent(customType, null, ext)), System.currentTimeMillis()))
    }

    override fun buildMessage(content: MessageContent): Message {
        // toAIMContent throws IllegalArgumentException for a content it cannot map, and so does
        // this call.
        val message = newMessage(toAIMContent(content), System.currentTimeMillis())
        if (content is ImageContentImpl) {
            // An image's extension travels with the message.
            message.extension.putAll(content.getExtension())
        }
        return wrap(message)
    }

    override fun buildMultiContent(type: Int, contents: List<MessageContent>?): MessageContent {
        // Null contents give an empty list; the title is always empty.
        return MultiMessageContentImpl(contents ?: emptyList(), "", type)
    }

    override fun setContent(message: Message, content: MessageContent) {
        // message must be a MessageDelegate; any other Message fails the cast with
        // ClassCastException, as in the set and append methods below that cast.
        val delegate = message as MessageDelegate
        // Sets both the AIM body and the delegate's own content so the two stay in step.
        delegate.mAIMMessage.content = toAIMContent(content)
        delegate.mContent = content
    }

    override fun setCreateAt(message: Message, createdAt: Long) {
        (message as MessageDelegate).mAIMMessage.createdAt = createdAt
    }

    /**
     * readRequired 0 turns read receipts off for the message, 1 keeps them on.
     */
    override fun appendAttributes(message: Message, readRequired: Int): Message {
        (message as MessageDelegate).mAIMMessage.isDisableRead = readRequired == 0
        return message
    }

    override fun appendAttributes(message: Message, creatorType: Message.CreatorType): Message {
        (message as MessageDelegate).createType = creatorType
        return message
    }

    /**
     * Adds the extension and the push info; the message type follows from the content.
     */
    override fun appendAttributes(message: Message, sendInfo: MessageSendInfo?): Message {
        // A null sendInfo returns the message unchanged.
        if (sendInfo == null) {
            return message
        }
        if (sendInfo.extension != null) {
            message.extension().putAll(sendInfo.extension)
        }
        // xpnInfo is only set when given, so an earlier value on the message is otherwise kept.
        if (sendInfo.xpnInfo != null) {
            (message as MessageDelegate).xpnInfo = sendInfo.xpnInfo
        }
        return message
    }

    /**
     * Adds the extension. MessageDelegate keeps no tag (its tag() is 0), so tag is not stored.
     */
    override fun appendAttributes(message: Message, tag: Long, extension: Map<String, String>?): Message {
        if (extension != null) {
            message.extension().putAll(extension)
        }
        return message
    }

    override fun appendLocalExtra(message: Message, localExtra: Map<String, String>?): Message {
        // Merges: existing keys not in localExtra stay, keys present in both are replaced.
        if (localExtra != null) {
            message.localExtras().putAll(localExtra)
        }
        return message
    }

    override fun appendLocalId(message: Message): Message {
        val aimMessage = (message as MessageDelegate).mAIMMessage
        // Only a message with no local id gets one, so calling this twice keeps the first id.
        if (aimMessage.localid == null) {
            // Each id is one more than the last handed out in this process; with the clock at 5000
            // ms when the class loads, the first id is "5000001".
            aimMessage.localid = sLocalId.incrementAndGet().toString()
        }
        return message
    }

    /** A new message is one about to be sent (SENDING), not one kept unsent (CACHED), which sendTo would resend. */
    private fun newMessage(content: AIMMsgContent, createdAt: Long): AIMMessage {
        val message = AIMMessage()
        message.status = AIMMsgSendStatus.SEND_STATUS_SENDING
        message.content = content
        message.createdAt = createdAt
        // Fresh maps so the later putAll calls on the extension maps always have a map to write
        // into.
        message.extension = HashMap()
        message.localExtension = HashMap()
        message.userExtension = HashMap()
        return message
    }

    /**
     * Every message built here is handed out only as this delegate, which the cast-based methods
     * above depend on.
     */
    private fun wrap(message: AIMMessage): Message = MessageDelegate.createDelegate(message)

    private fun imageContent(url: String?, picSize: Long, fileName: String?, picType: Int, orientation: Int,
                             localPath: String?): AIMMsgImageContent {
        val image = AIMMsgImageContent()
        // url is routed first; the separate localPath, when given, then overwrites the local path.
        setMedia(url, { image.mediaId = it }, { image.originalUrl = it }, { image.localPath = it })
        if (localPath != null) {
            image.localPath = localPath
        }
        image.fileName = fileName
        image.size = picSize
        // picType is read as an AIMMsgImageFileType value and orientation as an AIMMsgOrientation
        // value.
        image.fileType = AIMMsgImageFileType.forValue(picType)
        image.orientation = AIMMsgOrientation.forValue(orientation)
        return image
    }

    private fun videoContent(url: String?, size: Long, fileName: String?, fileType: String?, duration: Long, width: Int,
                             height: Int, picUrl: String?): AIMMsgVideoContent {
        val video = AIMMsgVideoContent()
        setMedia(url, { video.mediaId = it }, { video.url = it }, { video.localPath = it })
        // The cover picture in picUrl is routed the same way as the video's url, into the cover
        // fields.
        setMedia(picUrl, { video.coverMediaId = it }, { video.coverUrl = it }, { video.coverLocalPath = it })
        video.fileSize = size
        video.fileName = fileName
        video.fileType = fileType
        video.duration = duration
        video.width = width
        video.height = height
        return video
    }

    private fun audioContent(audio: AIMMsgAudioContent): AIMMsgContent {
        val content = AIMMsgContent()
        content.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO
        content.audioContent = audio
        return content
    }

    private fun customContent(customType: Int, url: String?, extension: Map<String, String>?): AIMMsgCustomContent {
        val attachment = CustomExtensionObject.AttachmentObject()
        attachment.url = url
        // Copying into a new LinkedHashMap keeps the extension's key order in the JSON; null gives
        // an empty map rather than a missing one.
        attachment.extension = if (extension == null) LinkedHashMap() else LinkedHashMap(extension)
        val body = CustomExtensionObject()
        body.attachments = listOf(attachment)
        val custom = AIMMsgCustomContent()
        custom.type = customType
        // Serialized here, so changes made to the extension map after this call never reach the
        // body.
        custom.binaryData = JSON.toJSONBytes(body)
        return custom
    }

    private fun customMsgContent(custom: AIMMsgCustomContent): AIMMsgContent {
        val content = AIMMsgContent()
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM
        content.customContent = custom
        return content
    }

    /**
     * The AIM body of a content built here or read from a message.
     */
    private fun toAIMContent(content: MessageContent): AIMMsgContent {
        val aim = AIMMsgContent()
        // MessageContentImpl hands back its own AIM body; every other wrapper gets a new AIM body
        // around its inner content object, which is shared, not copied.
        when (content) {
            is MessageContentImpl -> return content.mContent
            is ImageContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE
                aim.imageContent = content.mContent
            }
            is VideoContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO
                aim.videoContent = content.mContent
            }
            is AudioContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO
                aim.audioContent = content.mContent
            }
            is GeoContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_GEO
                aim.geoContent = content.mContent
            }
            is StructContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_STRUCT
                aim.structContent = content.mContent
            }
            is TextContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT
                aim.textContent = content.mContent
            }
            is CustomContentImpl -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM
                aim.customContent = content.mContent
            }
            is MessageContent.TextContent -> {
                aim.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT
                aim.textContent = AIMMsgTextContent(content.text(), content.encryptedText(), null)
            }
            else -> throw IllegalArgumentException("no AIM body for content type " + content.type())
        }
        return aim
    }

    /**
     * Puts a media value where it belongs: a media id, an http(s) url, or else a local path.
     */
    private inline fun setMedia(value: String?, mediaId: (String) -> Unit, url: (String) -> Unit, localPath: (String) -> Unit) {
        // Null or empty sets nothing, leaving the content's media fields at their defaults.
        if (value == null || value.isEmpty()) {
            return
        }
        when {
            MediaIdManager.isMediaIdString(value) -> mediaId(value)
            value.startsWith("http://") || value.startsWith("https://") -> url(value)
            else -> localPath(value)
        }
    }

    private fun putIfNotNull(map: MutableMap<String, String>, key: String, value: String?) {
        // A null value leaves any existing entry under that key untouched instead of removing it.
        if (value != null) {
            map[key] = value
        }
    }
}

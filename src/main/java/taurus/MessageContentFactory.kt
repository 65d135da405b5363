package taurus

import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgDisplayStyle
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl
import com.alibaba.wukong.im.adapter.message.content.LinkedContentImpl
import com.alibaba.wukong.im.adapter.message.content.MessageContentImpl
import com.alibaba.wukong.im.adapter.message.content.ReplyContentImpl
import com.alibaba.wukong.im.adapter.message.content.RobotMarkdownContentImpl
import com.alibaba.wukong.im.adapter.message.content.RobotMarkdownExContentImpl
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl
import com.alibaba.wukong.im.adapter.message.content.VideoContentImpl

/**
 * Wraps an engine message body as the app's content type: by content type, and a custom body by
 * its custom type. A body whose part is missing, or of a type with no own wrapper, keeps the
 * plain wrapper.
 */
class MessageContentFactory private constructor() {

    companion object {
        private val sInstance = MessageContentFactory()

        @JvmStatic
        fun getInstance(): MessageContentFactory = sInstance

        private const val TYPE_LINK = 102
        private const val TYPE_ROBOT_MARKDOWN = 1200
        private const val TYPE_ROBOT_MARKDOWN_ICON_EX = 1204
        private const val TYPE_REPLY = 1205
    }

    fun create(content: AIMMsgContent?, displayStyle: AIMMsgDisplayStyle?, message: AIMMessage?): MessageContent {
        val body = content ?: AIMMsgContent()
        return when (body.contentType) {
            AIMMsgContentType.CONTENT_TYPE_TEXT -> body.textContent?.let { TextContentImpl(it) }
            AIMMsgContentType.CONTENT_TYPE_IMAGE -> body.imageContent?.let { ImageContentImpl(it) }
            AIMMsgContentType.CONTENT_TYPE_AUDIO -> body.audioContent?.let { AudioContentImpl(it) }
            AIMMsgContentType.CONTENT_TYPE_VIDEO -> body.videoContent?.let { VideoContentImpl(it) }
            AIMMsgContentType.CONTENT_TYPE_GEO -> body.geoContent?.let { GeoContentImpl(it) }
            AIMMsgContentType.CONTENT_TYPE_STRUCT -> body.structContent?.let {
                StructContentImpl(it, displayStyle ?: AIMMsgDisplayStyle.DISPLAY_STYLE_USER)
            }
            AIMMsgContentType.CONTENT_TYPE_CUSTOM -> body.customContent?.let {
                when (it.type) {
                    TYPE_LINK -> LinkedContentImpl(it)
                    TYPE_REPLY -> ReplyContentImpl(it)
                    TYPE_ROBOT_MARKDOWN -> RobotMarkdownContentImpl(it)
                    TYPE_ROBOT_MARKDOWN_ICON_EX -> RobotMarkdownExContentImpl(it)
                    else -> CustomContentImpl(it)
                }
            }
            else -> null
        } ?: MessageContentImpl(body)
    }
}

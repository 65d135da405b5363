/*
 * Converts between media ids and URLs and reads image and video dimensions from messages. URL
 * resolution first checks whether the string is a media id URI. If it is, the current account's
 * AIM media service is asked, and on any Throwable a warning is logged and MediaIdManager's local
 * conversion is used; other strings are returned unchanged. The size helpers prefer content
 * dimensions, fall back to extension strings when a value is 0, and return Size(0, 0) when the
 * input or content is missing.
 */
package taurus

import android.util.Size
import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMGroupAvatorMediaAuthInfo
import com.alibaba.android.ark.AIMMediaAuthInfo
import com.alibaba.android.ark.AIMMediaAuthScene
import com.alibaba.android.ark.AIMMsgMediaAuthInfo
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.model.MessageModel
import com.laiwang.protocol.media.MediaIdManager

object MediaIdUtil {

    fun resolveMediaUrl(mediaId: String): String {
        return if (MediaIdManager.isMediaIdUri(mediaId)) {
            try {
                // The engine and IM manager are looked up on every call for the current account; a
                // null result from either branch raises a NullPointerException at the !! after the
                // catch, outside the try.
                AIMEngine.GetAIMEngine().GetIMManager(AccountManager.getCurrentAccount()).GetMediaService().TransferMediaIdToUrl(mediaId)
            } catch (t: Throwable) {
                ErrorLogger.warn("MediaIdUtil", "parse2Url: " + t.message)
                MediaIdManager.convertToUrl(mediaId)
            }!!

        } else {
            mediaId
        }
    }

    /**
     * With a model, authorization uses scene MAC_MSG, the model's cid for the group avatar part,
     * and cid plus messageId for the message part.
     */
    fun resolveMediaUrlWithAuth(mediaId: String, messageModel: MessageModel?): String {
        return if (MediaIdManager.isMediaIdUri(mediaId)) {
            try {
                if (messageModel != null) {
                    val info = AIMMediaAuthInfo(
                            AIMMediaAuthScene.MAC_MSG,
                            null,
                            AIMGroupAvatorMediaAuthInfo(messageModel.cid),
                            AIMMsgMediaAuthInfo(messageModel.cid, messageModel.messageId))
                    val url:String? = AIMEngine.GetAIMEngine().GetIMManager(AccountManager.getCurrentAccount()).GetMediaService().TransferMediaIdToAuthUrl(mediaId, info)
                    // A null authorized URL falls back to the plain conversion, and a null model
                    // goes straight to it.
                    if (url != null) {
                        url
                    } else {
                        AIMEngine.GetAIMEngine().GetIMManager(AccountManager.getCurrentAccount()).GetMediaService().TransferMediaIdToUrl(mediaId)
                    }
                } else {
                    AIMEngine.GetAIMEngine().GetIMManager(AccountManager.getCurrentAccount()).GetMediaService().TransferMediaIdToUrl(mediaId)
                }
            } catch (t: Throwable) {
                // Failures from building the auth info or from either conversion all land here and
                // use the local conversion.
                ErrorLogger.warn("MediaIdUtil", "parse2Url: " + t.message)
                MediaIdManager.convertToUrl(mediaId)
            }!!
        } else {
            mediaId
        }
    }

    fun toMediaId(url: String): String {
        val mediaId: String = MediaIdManager.transferToMediaIdFromUrl(url)
        return mediaId
    }

    /**
     * Each dimension comes from the content first, then the image_ extension key, then the plain
     * key, stopping at the first non-zero value; e.g. content height 0, no image_height, and
     * height "480" gives 480.
     */
    fun getImageSize(message: Message?): Size {
        val size:Size
        if (message != null) {
            if (message.messageContent() is MessageContent.ImageContent) {
                val content = message.messageContent() as MessageContent.ImageContent
                var height = content.height
                if (height == 0) {
                    val heightExt = message.extension("image_height")
                    // A non-numeric extension string throws NumberFormatException, which is not
                    // caught here.
                    height = if (heightExt != null) Integer.parseInt(heightExt) else 0
                }
                if (height == 0) {
                    val heightExt = message.extension("height")
                    height = if (heightExt != null) Integer.parseInt(heightExt) else 0
                }
                var width = content.width
                if (width == 0) {
                    val widthExt = message.extension("image_width")
                    width = if (widthExt != null) Integer.parseInt(widthExt) else 0
                }
                if (width == 0) {
                    val widthExt = message.extension("width")
                    width = if (widthExt != null) Integer.parseInt(widthExt) else 0
                }
                size = Size(width, height)
            } else {
                // Non-image content and a null message both give Size(0, 0).
                size = Size(0, 0)
            }
        } else {
            size = Size(0, 0)
        }
        return size
    }

    /**
     * Reads only extension entries, with no content dimensions, trying image_height and
     * image_width before height and width; a null model or extension map gives Size(0, 0).
     */
    fun getImageSizeFromModel(messageModel: MessageModel?): Size {
        var size: Size
        if (messageModel != null && messageModel.extension != null) {
            var height: Int
            val heightStr = messageModel.extension.get("image_height")
            height = if (heightStr != null) Integer.parseInt(heightStr!!) else 0
            if (height == 0) {
                val heightStr = messageModel.extension.get("height")
                height = if (heightStr != null) Integer.parseInt(heightStr!!) else 0
            }
            var width: Int
            val widthStr = messageModel.extension.get("image_width")
            width = if (widthStr != null) Integer.parseInt(widthStr!!) else 0
            if (width == 0) {
                val widthStr = messageModel.extension.get("width")
                width = if (widthStr != null) Integer.parseInt(widthStr!!) else 0
            }
            size = Size(width, height)
        } else {
            size = Size(0, 0)
        }
        return size
    }

    /**
     * Uses the same lookup order as getImageSize with the video_height and video_width keys, then
     * height and width.
     */
    fun getVideoSize(message: Message?): Size {
        val size:Size
        if (message != null) {
            if (message.messageContent() is MessageContent.VideoContent) {
                val content = message.messageContent() as MessageContent.VideoContent
                var height = content.height
                if (height == 0) {
                    val heightExt = message.extension("video_height")
                    height = if (heightExt != null) Integer.parseInt(heightExt) else 0
                }
                if (height == 0) {
                    val heightExt = message.extension("height")
                    height = if (heightExt != null) Integer.parseInt(heightExt) else 0
                }
                var width = content.width
                if (width == 0) {
                    val widthExt = message.extension("video_width")
                    width = if (widthExt != null) Integer.parseInt(widthExt) else 0
                }
                if (width == 0) {
                    val widthExt = message.extension("width")
                    width = if (widthExt != null) Integer.parseInt(widthExt) else 0
                }
                size = Size(width, height)
            } else {
                size = Size(0, 0)
            }
        } else {
            size = Size(0, 0)
        }
        return size
    }

    fun getVideoSizeFromModel(messageModel: MessageModel?): Size {
        var size: Size
        // A missing model, content or video object gives Size(0, 0).
        if (messageModel == null || messageModel.content?.video == null) {
            size = Size(0, 0)
        } else {
            var height = messageModel.content.video.height
            // The fallback runs only for a non-null value of exactly 0, so a positive content
            // value is kept as it is.
            if (height != null && height == 0) {
                // The safe call makes a missing extension map behave like a missing key, leaving
                // the dimension at 0.
                val heightStr = messageModel.extension?.get("video_height")
                height = if (heightStr != null) Integer.parseInt(heightStr!!) else 0
            }

            if (height != null && height == 0) {
                val heightStr = messageModel.extension?.get("height")
                height = if (heightStr != null) Integer.parseInt(heightStr!!) else 0
            }
            var width = messageModel.content.video.width
            if (width != null && width == 0) {
                val widthStr = messageModel.extension?.get("video_width")
                width = if (widthStr != null) Integer.parseInt(widthStr!!) else 0
            }

            if (width != null && width == 0) {
                val widthStr = messageModel.extension?.get("width")
                width = if (widthStr != null) Integer.parseInt(widthStr!!) else 0
            }

            size = Size(width, height)

        }
        return size
    }
}

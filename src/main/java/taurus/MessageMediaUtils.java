package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgImageFileType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * The urls chat media messages are loaded from.
 */
public class MessageMediaUtils {

    /** The url of the message's media: its content's url (a local path while not yet uploaded). */
    public static String getMediaUrl(MessageContent.MediaContent content, Message message) {
        return content == null ? null : content.url();
    }

    public static String getVideoUrl(MessageContent.CommonVideoContent content, Message message) {
        return getMediaUrl(content, message);
    }

    public static String getAudioUrl(MessageContent.AudioContent content, Message message) {
        return getMediaUrl(content, message);
    }

    /**
     * The url to load: the auth url when there is one, else the plain url, with params (when
     * given) added as query parameters.
     */
    public static String buildAuthUrl(String url, String authUrl, Map<String, String> params) {
        String result = !TextUtils.isEmpty(authUrl) ? authUrl : url;
        if (TextUtils.isEmpty(result) || params == null || params.isEmpty()) {
            return result;
        }
        Uri.Builder builder = Uri.parse(result).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /** The url of the video's cover picture. */
    public static String getVideoCoverUrl(MessageContent.CommonVideoContent content, Message message) {
        return content == null ? null : content.picUrl();
    }

    /** The url of the image's thumbnail: the image's own url, which the loader scales down. */
    public static String getThumbnailUrl(MessageContent.ImageContent content, Message message) {
        return getMediaUrl(content, message);
    }

    /** The url the image is loaded from: its thumbnail url when thumbnail is set, else its own url. */
    public static String getImageUrl(MessageContent.ImageContent content, Message message, boolean thumbnail) {
        return thumbnail ? getThumbnailUrl(content, message) : getMediaUrl(content, message);
    }

    /** True for an image message whose picture is a gif: by its type or its ".gif" file name. */
    public static boolean isGifMessage(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return false;
        }
        MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
        return content.picType() == AIMMsgImageFileType.IMAGE_FILE_TYPE_GIF.getValue()
                || (content.filename() != null && content.filename().toLowerCase().endsWith(".gif"));
    }
}

package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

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
}

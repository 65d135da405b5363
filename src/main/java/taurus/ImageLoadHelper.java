package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * How the picture of an image message is loaded: the picture type its image content carries.
 */
public class ImageLoadHelper {

    /** The picture type of the message's image content; 0 for a message without one. */
    public static int resolveLoadType(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return 0;
        }
        return ((MessageContent.ImageContent) message.messageContent()).picType();
    }
}

package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

/**
 * Summaries of robot messages for the conversation list.
 */
public class MessageUtils {

    private MessageUtils() {
    }

    /**
     * The summary of a message whose processor found the text description (a markdown title, for
     * example): that description when it is not empty, else the list tip of the message's content
     * type. A message without content keeps the description as it is.
     */
    public static String buildDescription(Message message, String description) {
        if (!TextUtils.isEmpty(description) || message == null || message.messageContent() == null) {
            return description;
        }
        return DingMessageUtils.getMessageTipText(message.messageContent().type());
    }

    /**
     * A quick praise: a text message whose whole text is the praise word that the like action
     * uses ("\u8d5e").
     */
    public static boolean isPraiseMessage(Message message) {
        if (!MessageUtils2.isTextMessage(message)) {
            return false;
        }
        String text = ((com.alibaba.wukong.im.MessageContent.TextContent) message.messageContent()).text();
        return text != null && "\u8d5e".equals(text.trim());
    }

    /**
     * Whether the photo browser's current data source holds nothing: no source object, or an
     * empty collection.
     */
    public static boolean isDataSourceEmpty(Object dataSource) {
        return dataSource == null || (dataSource instanceof java.util.Collection && ((java.util.Collection<?>) dataSource).isEmpty());
    }

    /** Whether a photo browser item's source object is a message. */
    public static boolean isMessage(Object item) {
        return item instanceof Message;
    }

    /**
     * Whether forwarding this photo uses the alternate choose mode: only photos whose
     * "open_crypto" extension is exactly "1".
     */
    public static boolean useAltChooseMode(com.alibaba.laiwang.photokit.browser.PhotoObject photo) {
        return photo != null && photo.extension != null && TextUtils.equals(photo.extension.get("open_crypto"), "1");
    }
}

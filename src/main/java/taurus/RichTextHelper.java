package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * Card data and heights (in dp) of rich-text messages. The heights a card reports are kept in the
 * message's local extension, one for the collapsed and one for the expanded card.
 */
public class RichTextHelper {

    private static final String KEY_COLLAPSED_HEIGHT = "richTextCollapsedHeight";
    private static final String KEY_EXPANDED_HEIGHT = "richTextExpandedHeight";
    private static final int LINE_HEIGHT_DP = 20;
    private static final int CHARS_PER_LINE = 18;
    private static final int PADDING_DP = 12;
    private static final int IMAGE_HEIGHT_DP = 120;

    private RichTextHelper() {
    }

    /** The height the card last reported for its current state, or 0 when none was stored. */
    public static float getStoredHeight(Message message) {
        if (message == null) {
            return 0;
        }
        RichTextCardData data = RichTextCardManager.getInstance().getCardData(message.messageId());
        boolean expanded = data != null && data.expanded;
        return readHeight(message, expanded ? KEY_EXPANDED_HEIGHT : KEY_COLLAPSED_HEIGHT);
    }

    /** A height from the content: one line per CHARS_PER_LINE characters or line break, plus images. */
    public static float getEstimatedHeight(Message message) {
        MessageContent.RichTextMessageContent content = getContent(message);
        if (content == null) {
            return 0;
        }
        int lines = 0;
        String desc = content.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            for (String line : desc.split("\n")) {
                lines += line.length() / CHARS_PER_LINE + 1;
            }
        }
        int images = content.getImages() == null ? 0 : content.getImages().size();
        return lines * LINE_HEIGHT_DP + images * IMAGE_HEIGHT_DP + PADDING_DP * 2;
    }

    /** The data a rich-text card renders: its text, images, extra fields and whether it is expanded. */
    public static JSONObject buildCardData(Message message, boolean expanded) {
        JSONObject data = new JSONObject();
        MessageContent.RichTextMessageContent content = getContent(message);
        if (content != null) {
            data.put("content", content.getDesc());
            data.put("images", content.getImages());
            Map<String, String> extra = content.getExtra();
            if (extra != null) {
                data.put("extra", extra);
            }
        }
        data.put("expanded", expanded);
        return data;
    }

    public static void setExpandedHeight(Message message, int height, boolean notifyUpdate) {
        storeHeight(message, KEY_EXPANDED_HEIGHT, height, notifyUpdate);
    }

    public static void setCollapsedHeight(Message message, int height, boolean notifyUpdate) {
        storeHeight(message, KEY_COLLAPSED_HEIGHT, height, notifyUpdate);
    }

    /**
     * Stores the height the card reported for its expanded or collapsed state; true when it differs
     * from the one stored before.
     */
    public static boolean updateCardHeight(Message message, int height, boolean expanded) {
        if (message == null) {
            return false;
        }
        String key = expanded ? KEY_EXPANDED_HEIGHT : KEY_COLLAPSED_HEIGHT;
        if (Float.compare(readHeight(message, key), height) == 0) {
            return false;
        }
        storeHeight(message, key, height, false);
        return true;
    }

    private static void storeHeight(Message message, String key, int height, boolean notifyUpdate) {
        if (message == null) {
            return;
        }
        message.updateLocalExtension(key, String.valueOf(height));
        if (notifyUpdate) {
            IMBroadcastUtils.sendUpdateMsgBroadcast(AppContext2.getInstance().getApplication());
        }
    }

    private static float readHeight(Message message, String key) {
        Map<String, String> extras = message.localExtras();
        String value = extras == null ? null : extras.get(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static MessageContent.RichTextMessageContent getContent(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.RichTextMessageContent)) {
            return null;
        }
        return (MessageContent.RichTextMessageContent) message.messageContent();
    }
}

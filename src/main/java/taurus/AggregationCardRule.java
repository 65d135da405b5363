/*
 * Decides which messages are smart-group interactive cards with template id 3 and full aggregation
 * data, and groups them into a box shown as an aggregation card. matches filters a single message,
 * and createBox opens a box seeded with it. The box's addItem runs every later candidate back
 * through its handler's matches. It also drops any message created before the aggregation begin
 * time read from the first message the box accepts.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Arrays;
import java.util.List;

public class AggregationCardRule implements CombineHandler {
    private static final List<String> TEMPLATE_IDS = Arrays.asList("3");

    @Override
    public boolean matches(Message message) {
        if (message == null) {
            return false;
        }

        // Recalled, shielded and hidden messages never join, so a box never shows them.
        if (message.recallStatus() == 1 || message.shieldStatus() == 1 || MessageUtils2.isHiddenMessage(message)) {
            return false;
        }

        String conversationId = message.extension("groupId");
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        // Both the smart-group flag and the interactive-card content type must hold; the content
        // check also makes the cast below valid.
        boolean smartGroupMessage = MessageUtils2.isSmartGroupMessage(message) || MessageUtils2.isSmartGroupCardMessage(message);
        if (!smartGroupMessage || !(message.messageContent() instanceof MessageContent.InteractiveCardContent)) {
            return false;
        }

        String templateId = message.extension("groupTemplateId");
        // Only template id "3" passes, while TemplateMessageRule takes "1" and "2", so the two
        // rules never claim the same message by template.
        if (TextUtils.isEmpty(templateId) || !TEMPLATE_IDS.contains(templateId)) {
            return false;
        }

        MessageContent.InteractiveCardContent content = (MessageContent.InteractiveCardContent) message.messageContent();
        if (content.extension() == null) {
            return false;
        }

        // All three aggregation fields must be present: a widget name, a card id list, and a begin
        // time whose parsed value is above zero.
        if (!TextUtils.isEmpty((CharSequence) content.extension().get("aggregationWidgetName"))
            && !TextUtils.isEmpty((CharSequence) content.extension().get("aggregationCardIdList"))
            && NumberUtils.parseLong(content.extension().get("aggregationBeginTime")) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public CombineBox createBox(Message message) {
        return new AggregationCardItem(message, null);
    }

    static class AggregationCardItem extends CombineBox {
        /**
         * Each AggregationCardItem keeps its own value. It starts negative so the first
         * accepted message of this box sets it.
         */
        long cachedBeginTime = Integer.MIN_VALUE;

        AggregationCardItem(Message message, Message headMessage) {
            super(Integer.MAX_VALUE, message, headMessage, 2606);
            displayType = MsgDisplayType.AggregationCard;
        }

        @Override
        public boolean addItem(Message message, int position) {
            CombineHandler handler = (CombineHandler) getCombineHandler();
            if (handler == null || !handler.matches(message)) {
                return false;
            }

            // This runs once per box: matches guarantees a begin time above zero, so afterwards
            // the field stays positive and is not re-read. The cast holds because matches accepted
            // only interactive card content.
            if (cachedBeginTime < 0) {
                MessageContent.InteractiveCardContent content = (MessageContent.InteractiveCardContent) message.messageContent();
                cachedBeginTime = NumberUtils.parseLong(content.extension().get("aggregationBeginTime"));
            }

            // Example: with a begin time of 5000, a message created at 4999 is refused and one
            // created at 5000 is added.
            if (message.createdAt() < cachedBeginTime) {
                return false;
            }

            return super.addItem(message, position);
        }
    }
}

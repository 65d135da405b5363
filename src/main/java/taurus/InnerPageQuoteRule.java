/*
 * Picks messages whose merge data describes a vertical-waterfall, quote-text, inner-page group and
 * gathers them into a combined box. matches applies a chain of exclusions, then parses the
 * message's MergeObject and requires a group id and three exact type values. createBox starts a
 * box with the first message. QuoteItem then accepts each later message only if the same handler's
 * matches passes.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.chat.combine.model.GroupRenderType;
import com.alibaba.android.dingtalkim.chat.combine.model.GroupTemplateType;
import com.alibaba.android.dingtalkim.chat.combine.model.MergeObject;
import com.alibaba.android.dingtalkim.chat.combine.model.RuleType;
import com.alibaba.wukong.im.Message;

public class InnerPageQuoteRule implements CombineHandler {
    @Override
    public boolean matches(Message message) {
        if (message == null) {
            return false;
        }

        if (MessageUtils2.isHiddenMessage(message)) {
            return false;
        }

        if (MessageUtils2.isLargeGroupMessage(message)) {
            return false;
        }

        if (MessageUtils2.isLinkMessage(message)) {
            return false;
        }

        if (TopicEmotionUtils.hasInteraction(message)) {
            return false;
        }

        // The current user's own messages join only once their status is SENT; any other status
        // keeps them out.
        if (message.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid() &&
            message.status() != Message.MessageStatus.SENT) {
            return false;
        }

        // A null result means no merge data could be read, so the message is not combined.
        MergeObject mergeObject = MergeObject.parseFromMessage(message);
        if (mergeObject == null) {
            return false;
        }

        if (TextUtils.isEmpty(mergeObject.mGroupId)) {
            return false;
        }

        // Render type, template type and rule must all match exactly; a single differing value
        // rejects the message.
        if (mergeObject.mGroupRenderId != GroupRenderType.VERTICAL_WATERFALL.typeValue()) {
            return false;
        }

        if (mergeObject.mGroupTemplateId != GroupTemplateType.QUOTE_TEXT.typeValue()) {
            return false;
        }

        if (mergeObject.mRule != RuleType.INNER_PAGE.typeValue()) {
            return false;
        }

        return true;
    }

    @Override
    public CombineBox createBox(Message message) {
        return new QuoteItem(message, null);
    }

    public static class QuoteItem extends CombineBox {
        QuoteItem(Message message, Message headMessage) {
            super(Integer.MAX_VALUE, message, headMessage, 2608);
            displayType = MsgDisplayType.CombinedRedPacketMsg;
        }

        @Override
        public boolean addItem(Message message, int position) {
            CombineHandler combineHandler = (CombineHandler) getCombineHandler();
            // Re-running matches holds every message in the box to the same rules as the one that
            // created it.
            if (combineHandler != null && combineHandler.matches(message)) {
                return super.addItem(message, position);
            }
            return false;
        }
    }
}

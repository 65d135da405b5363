/*
 * Recognizes ordinary chat messages that carry cross-page quote grouping data and wraps them in a
 * box of combine type 2611. matches rejects card, system, template and interacted messages, and
 * the current user's messages that are not yet sent. It then requires a MergeObject with a group
 * id, vertical waterfall rendering, the quote-group text template and the cross-page rule.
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

public class CrossPageQuoteCombineHandler implements CombineHandler {

    @Override
    public boolean matches(Message msg) {
        if (msg == null || MessageUtils2.isCardMessage(msg) || MessageUtils2.isSystemMessage(msg)
                || MessageUtils2.isTemplateMessage(msg)
                || TopicEmotionUtils.hasInteraction(msg)) {
            return false;
        }
        if (msg.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid()
                && msg.status() != Message.MessageStatus.SENT) {
            return false;
        }
        MergeObject mergeObject = MergeObject.parseFromMessage(msg);
        if (mergeObject == null || TextUtils.isEmpty(mergeObject.mGroupId)) {
            return false;
        }
        if (mergeObject.mGroupRenderId != GroupRenderType.VERTICAL_WATERFALL.typeValue()) {
            return false;
        }
        if (mergeObject.mGroupTemplateId != GroupTemplateType.QUOTE_GROUP_TEXT.typeValue()) {
            return false;
        }
        return mergeObject.mRule == RuleType.CROSS_PAGE.typeValue();
    }

    @Override
    public CombineBox createBox(Message msg) {
        return new CrossPageQuoteCombinedBox(msg, null);
    }

    /**
     * 跨页引用聚合盒子：只接收所属 handler 匹配的消息。
     */
    public static class CrossPageQuoteCombinedBox extends CombineBox {

        CrossPageQuoteCombinedBox(Message firstItem, Message lastItem) {
            // Integer.MAX_VALUE is passed as the display count, and the last item is null when the
            // box is created through createBox.
            super(Integer.MAX_VALUE, firstItem, lastItem,
                    2611);
            this.displayType = MsgDisplayType.CombinedBlessing;
        }

        /**
         * Accepts a message only when the box's stored handler matches it. A box whose handler was
         * never set rejects every message, so the handler must be set before items are added, as
         * ExtMessageCombineManager does right after createBox.
         */
        @Override
        public boolean addItem(Message message, int addMode) {
            CombineHandler handler = (CombineHandler) getCombineHandler();
            if (handler != null && handler.matches(message)) {
                return super.addItem(message, addMode);
            }
            return false;
        }
    }
}

/*
 * Groups messages tagged with template id 1 or 2 into a box shown as a combined template message.
 * matches rejects recalled, shielded and hidden messages and any without a group id. createBox
 * starts a box from the first match, and TemplateItem admits each later message only when its
 * handler's matches accepts it.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.Arrays;
import java.util.List;

public class TemplateMessageRule implements CombineHandler {
    private static final List<String> TEMPLATE_IDS = Arrays.asList("1", "2");

    @Override
    public boolean matches(Message message) {
        if (message == null) {
            return false;
        }

        // A recall or shield status of 1, or a hidden message, keeps the message out.
        if (message.recallStatus() == 1 || message.shieldStatus() == 1 || MessageUtils2.isHiddenMessage(message)) {
            return false;
        }

        String conversationId = message.extension("groupId");
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        String templateId = message.extension("groupTemplateId");
        // Unlike AggregationCardRule, no content-type or smart-group check is made; the group id
        // and template id alone decide.
        if (TextUtils.isEmpty(templateId) || !TEMPLATE_IDS.contains(templateId)) {
            return false;
        }

        return true;
    }

    @Override
    public CombineBox createBox(Message message) {
        return new TemplateItem(message, null);
    }

    static class TemplateItem extends CombineBox {
        TemplateItem(Message message, Message headMessage) {
            super(Integer.MAX_VALUE, message, headMessage, 2604);
            displayType = MsgDisplayType.CombinedTemplateMsg;
        }

        @Override
        public boolean addItem(Message message, int position) {
            CombineHandler combineHandler = (CombineHandler) getCombineHandler();
            // A missing handler also refuses the message, so the box never grows without a rule
            // check.
            if (combineHandler == null || !combineHandler.matches(message)) {
                return false;
            }

            return super.addItem(message, position);
        }
    }
}

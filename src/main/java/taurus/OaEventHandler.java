/*
 * Reacts to OA chat events: a CHECK_OA event opens the OA page at its message's media URL, passing
 * the linked-content title when there is one and null otherwise. Nothing opens unless the event's
 * context is an Activity and the URL is non-empty.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.chat.event.OAEvent;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class OaEventHandler implements EventVisitor<OAEvent> {

    @Override
    public void visit(OAEvent oaEvent) {
        // Switching on a null enum throws NullPointerException, so a missing data value must end
        // the visit here.
        if (oaEvent == null || oaEvent.getData() == null) {
            return;
        }
        switch (oaEvent.getData()) {
            case CHECK_OA: {
                openOaPage(oaEvent);
                break;
            }
        }
    }

    private void openOaPage(OAEvent oaEvent) {
        Message message = oaEvent.getMessage();
        if (!(oaEvent.getContext() instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.MediaContent)) {
            return;
        }
        String url = ((MessageContent.MediaContent) message.messageContent()).url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = message.messageContent() instanceof MessageContent.LinkedContent
                ? ((MessageContent.LinkedContent) message.messageContent()).title() : null;
        OAInterface.getInterfaceImpl().navigator2OaPage((Activity) oaEvent.getContext(), url, null, title);
    }

}

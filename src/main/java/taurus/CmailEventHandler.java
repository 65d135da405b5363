/*
 * Acts on a mail event from chat by opening the mail module on the event's activity: a check event
 * opens the mail list, and a send event opens the write page with a conversation id.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.chat.event.CmailEvent;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.wukong.im.Message;

public class CmailEventHandler implements EventVisitor<CmailEvent> {

    @Override
    public void visit(CmailEvent cmailEvent) {
        // Navigation needs an Activity, so an event with another context or none is dropped, as is
        // one with no type.
        if (cmailEvent == null || cmailEvent.getData() == null
                || !(cmailEvent.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) cmailEvent.getContext();
        // The reply and transmit types have no target yet and are ignored.
        switch (cmailEvent.getData()) {
            case CHECK_CMAIL: {
                MailInterface.getInterfaceImpl().nav2List(activity);
                break;
            }
            case SEND_CMAIL: {
                Message message = cmailEvent.getMessage();
                // The conversation id comes from the message's conversation first, else from the
                // extras' "cid"; if neither has one, null is passed on.
                String cid = message != null && message.conversation() != null
                        ? message.conversation().conversationId()
                        : (cmailEvent.getExtras() != null ? cmailEvent.getExtras().get("cid") : null);
                MailInterface.getInterfaceImpl().nav2WriteMail(activity, cid, null, null);
                break;
            }
        }
    }

}

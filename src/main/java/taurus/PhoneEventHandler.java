/*
 * Sends a chat phone event to the telephony interface: a call from a conversation, a video call to
 * the message's sender, or a voice-over-IP call back to the sender. Events with no data, or whose
 * context is not an Activity, are dropped, because each call is started from an activity. Data
 * values outside the three cases do nothing.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.chat.event.PhoneEvent;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.im.Message;

import java.util.Collections;

public class PhoneEventHandler implements EventVisitor<PhoneEvent> {

    @Override
    public void visit(PhoneEvent phoneEvent) {
        if (phoneEvent == null || phoneEvent.getData() == null
                || !(phoneEvent.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) phoneEvent.getContext();
        Message message = phoneEvent.getMessage();
        switch (phoneEvent.getData()) {
            case CALL_PHONE: {
                // The conversation id comes from the message's conversation when there is one,
                // otherwise from the "cid" extra. With neither, or with an empty id, no call is
                // made.
                String cid = message != null && message.conversation() != null
                        ? message.conversation().conversationId()
                        : (phoneEvent.getExtras() != null ? phoneEvent.getExtras().get("cid") : null);
                if (!TextUtils.isEmpty(cid)) {
                    TelConfInterface.getInterfaceImpl().createCallFromConversation(activity, cid);
                }
                break;
            }
            case VIDEO_CALL: {
                // The callee is the message's sender, so a null message means no video call.
                if (message != null) {
                    TelConfInterface.getInterfaceImpl().createAVideoCall(activity,
                            Collections.singletonList(message.senderId()), null);
                }
                break;
            }
            case RECALL: {
                // Calls back the sender of a call record message.
                if (message != null) {
                    TelConfInterface.getInterfaceImpl().createAVoIPCall(activity,
                            Collections.singletonList(message.senderId()), null);
                }
                break;
            }
        }
    }

}

/*
 * Menu entry that toggles a conversation's sticky state. A positive getTop value means it is
 * stuck, which selects the cancel title and makes attach request the opposite state. attach then
 * records a click, keyed by peer uid when the conversation id yields one and by conversation id
 * otherwise.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 置顶会话
 */
@RegisterPlugin("im_session_menu_stick_on_top")
public class StickOnTopMenuItem extends BaseMenuItem {

    @Override
    public CharSequence getTitle() {
        if (data.conversation.getTop() > 0) {
            return ResourceUtils.getString(ResourceIds.AltStringIds.cancel_sticky);
        } else {
            return ResourceUtils.getString(ResourceIds.AltStringIds.sticky);
        }
    }

    @Override
    public void attach(Activity activity) {

        final Conversation conversation = data.conversation;

        boolean isStayOnTop = conversation.getTop() > 0;
        // The suffix is appended to the id value; for example, uid 42 turning off is sent as
        // "42,status=off".
        String status = isStayOnTop ? ",status=off" : ",status=on";
        // No callback is passed, so the outcome is not observed and the click is tracked
        // regardless.
        conversation.stayOnTop(!isStayOnTop, null);

        final long peerId = ConversationUtils2.getPeerUid(conversation.conversationId());
        if (peerId > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", peerId + status);
            if (conversation.tag() == 16L) {
                params.put("isretail", String.valueOf(true));
            }
            UserTracker.getInstance().ctrlClicked("SessionFragment", "chat_session_top_click", params);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cid", conversation.conversationId() + status);
            UserTracker.getInstance().ctrlClicked("SessionFragment", "chat_session_top_click", params);
        }
    }
}

/*
 * Menu entry that clears a conversation from the list: it cancels its notification, resets any
 * unread count, hides the conversation and records a delete click. Special conversations get the
 * entry only for one fixed peer id; others follow the base rule.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除会话
 */
@RegisterPlugin("im_session_menu_remove")
public class RemoveSessionMenuItem extends BaseMenuItem {

    @Override
    public boolean isCheckable() {
        if (ConversationFilter.isSpecial(data.conversation)) {
            // 特殊会话仅对该固定 peerId 显示删除
            return data.conversation.getPeerId() == 463775002L;
        } else {
            return super.isCheckable();
        }
    }

    @Override
    public CharSequence getTitle() {
        return ResourceUtils.getString(ResourceIds.AltStringIds.dt_conversation_list_cell_clear);
    }

    @Override
    public void attach(Activity activity) {
        final Conversation conversation = data.conversation;
        MainModuleInterface.getInterfaceImpl().cancelConversationNotification(conversation.conversationId());
        // Unread is reset only when positive, so already-read conversations skip the call.
        if (conversation.unreadMessageCount() > 0) {
            conversation.resetUnreadCount();
        }
        conversation.hide();
        Map<String, String> params = new HashMap<>();
        // A tag of 16 adds isretail=true to the tracking parameters.
        if (conversation.tag() == 16L) {
            params.put("isretail", String.valueOf(true));
        }
        UserTracker.getInstance().ctrlClicked("SessionFragment", "chatlist_delete_one_session", params);
    }


}

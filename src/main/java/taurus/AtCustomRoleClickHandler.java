/*
 * Routes a tap on a custom-role mention in a message. After checking the role id, the message, the
 * activity and a per-conversation gray switch, one of two things happens. A message the current
 * user sent opens its status view for that role. Someone else's message opens a member picker
 * titled with the role name. The two private helpers rely on the null checks done in
 * handleAtCustomRole.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class AtCustomRoleClickHandler
 {
    /**
     * Does nothing when roleId is zero or negative, when message or activity is null, when the
     * message has no conversation, or when the switch is off for that conversation.
     */
    public static void handleAtCustomRole(DingtalkBaseActivity activity, Message message, long roleId) {
        if (roleId > 0L && message != null && activity != null) {
            Conversation conversation = message.conversation();
            if (conversation == null) {
                return;
            }

            if (!ImGrayConfig.isGroupRole2EnabledForConversation(conversation)) {
                return;
            }

            boolean sentByMe = message.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid();
            if (sentByMe) {
                handleRoleUnread(activity, message, roleId);
            } else {
                // A received message without role ids carries no role name, so no picker opens.
                if (message.atCustomRoleIds() == null) {
                    return;
                }

                String roleName = message.atCustomRoleIds().get(roleId);
                pickRoleMembers(activity, roleId, roleName, conversation);
            }
        }

    }

    private static void handleRoleUnread(DingtalkBaseActivity activity, Message message, long roleId) {
        // Logs the click with the conversation's properties before opening the message's status
        // view filtered to this role.
        UserTracker.getInstance().uploadClickPropsWithSpmD("atCustomGroupRoleUnread", ReplyTracker.buildConversationProps(message.conversation()));
        MessageStatusBinder.openMessage(activity, message, roleId, false);
    }

    private static void pickRoleMembers(DingtalkBaseActivity activity, long roleId, String roleName, Conversation conversation) {
        Bundle bundle = new Bundle();
        bundle.putString("conversation_id", conversation.conversationId());
        bundle.putString("activity_identify", "activity_identify_show_role_member");
        bundle.putInt("choose_mode", 2);
        bundle.putLong("select_role_id", roleId);
        bundle.putBoolean("hideOrgSort", true);
        bundle.putBoolean("hideAddFriendButton", true);
        // The picker title is the dt_at_role string formatted with roleName, which may be null if
        // the role id was not among the message's role ids.
        bundle.putString("key_pick_member_title", ResourceUtils.getAppContext().getString(ResourceIds.AltStringIds.dt_at_role, new Object[]{roleName}));
        AnnouncementEditor.openMemberPicker(activity, bundle);
    }
}

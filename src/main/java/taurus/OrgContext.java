package taurus;

import java.util.List;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;

import com.alibaba.wukong.im.ConversationService;

import com.alibaba.wukong.im.Conversation;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * Pages of the organisation a conversation belongs to.
 */
public class OrgContext {

    private static final OrgContext instance = new OrgContext();

    public static OrgContext getInstance() {
        return instance;
    }

    /** The organisation the user works in now: the signed-in user's main organisation; 0 when none. */
    public long getCurrentOrgId() {
        return AuthService.getInstance().getMainOrgId();
    }

    /** A member's profile as the organisation shows it. */
    public void openOrgUserProfile(Activity activity, long uid) {
        Bundle extras = new Bundle();
        extras.putBoolean("from_org", true);
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid, extras);
    }

    /**
     * Whether the user is still in the organisation conversation: false once the locally known
     * conversation is kicked out or disbanded; true when it is not known locally.
     */
    public boolean isMember(String conversationId) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        List<Conversation> conversations = service == null ? null : service.getLocalConversationsSnapshot(Integer.MAX_VALUE);
        if (conversations == null || conversationId == null) {
            return true;
        }
        for (Conversation conversation : conversations) {
            if (conversation != null && conversationId.equals(conversation.conversationId())) {
                return conversation.status() != Conversation.ConversationStatus.KICKOUT
                        && conversation.status() != Conversation.ConversationStatus.DISBAND;
            }
        }
        return true;
    }
}

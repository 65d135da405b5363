package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Conversation;

/**
 * Opens the pages the chat screen leads to.
 */
public class AnnouncementEditor {

    private AnnouncementEditor() {
    }

    /** Opens the profile of a member, as seen from the conversation. */
    public static void openEditor(Activity activity, Conversation conversation, UserProfileObject profile) {
        if (activity == null || profile == null) {
            return;
        }
        String cid = conversation == null ? null : conversation.conversationId();
        ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, profile, cid);
    }
}

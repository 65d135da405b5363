package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Conversation;

/**
 * Opens the pages the chat screen leads to.
 */
public class AnnouncementEditor {

    /**
     * Switches the setting entry on (the do-later shortcut for ShortcutConstant.SettingEntry.DO_LATER)
     * for the user uid (0 for the signed-in user), here and on the server.
     */
    public static void openSettings(android.content.Context context, long uid, long entry) {
        FeatureSwitch.getInstance().setEnabled(entry, true);
        com.alibaba.android.dingtalkim.rpc.idl.ToolbarIService service =
                com.laiwang.idl.client.ServiceFactory.get(com.alibaba.android.dingtalkim.rpc.idl.ToolbarIService.class);
        if (service != null) {
            service.updateMsgFilterStatus(uid != 0L ? uid : AccountManager.getUid(), (int) entry, 1,
                    new ServiceCallback<com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarConfigDetailModel>() {
                        @Override
                        public void onSuccess(com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarConfigDetailModel result) {
                        }

                        @Override
                        public void onException(String code, String reason) {
                            Logger3.log("AnnouncementEditor", "switch on setting failed, code: ", code, ", reason: ", reason);
                        }
                    });
        }
    }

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

package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.MessageContent;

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

    /**
     * Opens a channel menu's url for the conversation in the common web view, with the
     * conversation id under "cid".
     */
    public static void launch(Activity activity, Conversation conversation, String url) {
        if (activity == null || android.text.TextUtils.isEmpty(url)) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("url", url);
        if (conversation != null) {
            params.putString("cid", conversation.conversationId());
        }
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, params);
    }

    /**
     * Opens the group announcement editor of the conversation (as its admin) with the message to
     * turn into the announcement; nothing happens while the conversation is not loaded.
     */
    public static void open(android.content.Context context, String cid, long messageId) {
        if (context == null || android.text.TextUtils.isEmpty(cid)) {
            return;
        }
        Conversation conversation = com.alibaba.wukong.im.IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class)
                .getConversationFromMemory(cid);
        if (conversation == null) {
            return;
        }
        StringBuilder url = AnnouncementUrls.buildUrl(cid, String.valueOf(conversation.getOwnerId()), true);
        // The query goes before the trailing "#/".
        url.insert(url.length() - 2, "&messageId=" + messageId);
        openUrl(context, url.toString());
    }

    /**
     * Opens the list of a combined card's messages, which the caller has put into CombineMsgCache
     * under the conversation id and this session id.
     */
    public static void open(Activity activity, String cid, long sessionId, CombineBox combineBox) {
        if (activity == null || android.text.TextUtils.isEmpty(cid) || combineBox == null) {
            return;
        }
        // The list page (CombineMessageDetailActivity) reads the cache under the "cid" and
        // "cardMsgId" extras.
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(activity, "com.alibaba.taurus.im.combinemsg.CombineMessageDetailActivity");
        intent.putExtra("cid", cid);
        intent.putExtra("cardMsgId", String.valueOf(sessionId));
        activity.startActivity(intent);
    }

    /** Opens the url in the app's web view. */
    public static void openUrl(android.content.Context context, String url) {
        if (context == null || android.text.TextUtils.isEmpty(url)) {
            return;
        }
        com.alibaba.dingtalk.runtimebase.web.WebViewInterface.getInterfaceImpl().nav2WebView(context, url, "");
    }

    /** Opens the profile of a member, as seen from the conversation. */
    public static void openEditor(Activity activity, Conversation conversation, UserProfileObject profile) {
        if (activity == null || profile == null) {
            return;
        }
        String cid = conversation == null ? null : conversation.conversationId();
        ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, profile, cid);
    }

    /** Shows a member's profile page with the caller's extras (burn-chat rows). */
    public static void showUserProfile(Activity activity, Conversation conversation, UserProfileObject profile, Bundle extras) {
        if (activity == null || profile == null) {
            return;
        }
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, profile, extras);
    }

    /** Opens the profile of a conversation member; the extras carry org_id / cid / fr_source. */
    public static void openMemberProfile(Activity activity, Conversation conversation, UserProfileObject profile, Bundle extras) {
        if (activity == null || profile == null) {
            return;
        }
        Bundle bundle = extras == null ? new Bundle() : extras;
        if (conversation != null && !bundle.containsKey("cid")) {
            bundle.putString("cid", conversation.conversationId());
        }
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, profile, bundle);
    }

    /** Opens the profile of a conversation member known only by uid. */
    public static void openMemberProfileByUid(Activity activity, Conversation conversation, long uid, Bundle extras) {
        if (activity == null) {
            return;
        }
        Bundle bundle = extras == null ? new Bundle() : extras;
        if (conversation != null && !bundle.containsKey("cid")) {
            bundle.putString("cid", conversation.conversationId());
        }
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid, bundle);
    }

    /** Opens the profile of the member with this uid (an @ mention). */
    public static void open(Activity activity, Conversation conversation, long uid, Bundle extras) {
        openMemberProfileByUid(activity, conversation, uid, extras);
    }

    /**
     * Opens the group member page as a picker with the given choose options (conversation_id,
     * activity_identify, ...) through the im_chat_navigator_plugin; the pick comes back as the
     * "com.workapp.choose.people.from.group.member" broadcast.
     */
    public static void openMemberPicker(Activity activity, Bundle extras) {
        if (!(activity instanceof com.alibaba.android.dingtalkbase.DingtalkBaseActivity)) {
            return;
        }
        ServiceLocator2.getInstance().getPlugin(GroupMemberNavigatorPlugin.class)
                .onRestoreState((com.alibaba.android.dingtalkbase.DingtalkBaseActivity) activity, extras);
    }

    /** Opens the map page at a location (a quoted location message); the ids are 0 when unknown. */
    public static void openLocation(Activity activity, long conversationId, long messageId, MessageContent.GeoContent geoContent) {
        if (activity == null || geoContent == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putDouble("location_latitude", geoContent.latitude());
        extra.putDouble("location_longitude", geoContent.longitude());
        extra.putString("location_text", geoContent.locationName());
        extra.putLong("message_id", messageId);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage(activity, extra);
    }

    /**
     * Opens the group announcement page of the conversation through the UriOpener service; the
     * user counts as manager when an admin or the owner. Nothing without a conversation or service.
     */
    public static void open(android.content.Context context, Conversation conversation) {
        UriOpener opener = TaurusSdk.getService(UriOpener.class);
        if (conversation == null || opener == null) {
            return;
        }
        String userId = SessionManager.getInstance().getUserId();
        boolean isManager = conversation.getAdmins().contains(userId)
                || android.text.TextUtils.equals(String.valueOf(conversation.getOwnerId()), userId);
        opener.open(context, android.net.Uri.parse(AnnouncementUrls.buildUrl(
                conversation.conversationId(), String.valueOf(conversation.getOwnerId()), isManager).toString()));
    }

    /**
     * Opens the group icon page of the conversation cid; its answer comes to the activity's
     * onActivityResult under request code 1. Nothing when the conversation is not loaded.
     */
    public static void openGroupIconEditor(Activity activity, String cid) {
        if (activity == null || cid == null) {
            return;
        }
        Conversation conversation = com.alibaba.wukong.im.IMEngine.getIMService(
                com.alibaba.wukong.im.ConversationService.class).getConversationFromMemory(cid);
        if (conversation == null) {
            return;
        }
        ChatNavigator.navToGroupIconEdit(activity, conversation, false, 1);
    }

    /**
     * Opens the confirm page that creates a group of the users put in share data under
     * "key_share_data_create_group_select_users_result", with args for that page.
     */
    public static void openCreateGroup(final Activity activity, final Bundle args) {
        if (activity == null) {
            return;
        }
        java.util.List<com.alibaba.android.dingtalk.userbase.model.UserIdentityObject> users = ContactInterface.getInterfaceImpl()
                .getSelectedUserListFromShareDataSource("key_share_data_create_group_select_users_result", true);
        ContactInterface.getInterfaceImpl().createUsersByIdentities(users, new DataCallback2<java.util.List<UserProfileObject>>() {
            @Override
            public void onDataReceived(java.util.List<UserProfileObject> profiles) {
                com.alibaba.android.dingtalkim.base.IMInterface.getInterfaceImpl().nav2ConfirmCreatingConversation(activity,
                        profiles == null ? new java.util.ArrayList<UserProfileObject>() : new java.util.ArrayList<>(profiles), args);
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
            }

            @Override
            public void onProgress(java.util.List<UserProfileObject> data, int progress) {
            }
        });
    }
}

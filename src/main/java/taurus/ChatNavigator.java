package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.taurus.im.chatmsg.ChatMsgClassifySearchResultActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CustomIconObject;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.UpdateGroupIconParams;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the pages of a conversation from its settings screen.
 */
public final class ChatNavigator {

    /** What an action started from a conversation page reports: its start and its outcome. */
    public interface ActionCallback<T> {

        default void onStart() {
        }

        void onSuccess(T data);

        default void onFailure(String code, String reason) {
        }
    }

    private static final String PREF_KEY_GROUP_MEMBER_NOT_CLICKED = "pref_key_group_member_not_clicked";
    private static final String URL_GROUP_MEMBER = "https://qr.dingtalk.com/group_chat_member.html";
    private static final String URL_GROUP_MEMBER_V2 = "https://qr.dingtalk.com/group_chat_member_v2.html";
    private static final String URL_AVATAR_SETTING = "https://qr.dingtalk.com/im/avatar_setting.html";

    private ChatNavigator() {
    }

    /**
     * Asks for the group's new name, filled in with the current one, and renames the conversation
     * with it. An empty or unchanged name does nothing.
     */
    public static void showRenameDialog(Activity activity, final Conversation conversation, final String cid,
                                        final ActionCallback<Void> callback) {
        if (!ActivityUtils.isActivityActive(activity) || conversation == null) {
            return;
        }
        final EditText editText = new EditText(activity);
        editText.setText(conversation.originalTitle());
        editText.setSelection(editText.getText().length());
        new DDAlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getString(AppResources9.StringIds.conversation_title))
                .setView(editText)
                .setPositiveButton(ResourceIds.AltStringIds.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String title = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(title) || title.equals(conversation.originalTitle())) {
                            return;
                        }
                        rename(conversation, title, callback);
                    }
                })
                .setNegativeButton(ResourceIds.AltStringIds.dt_common_cancel, null)
                .show();
    }

    private static void rename(Conversation conversation, String title, final ActionCallback<Void> callback) {
        if (callback != null) {
            callback.onStart();
        }
        conversation.updateTitle(title, null, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onFailure(code, reason);
                }
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }

    /**
     * Opens the group's QR code page with the group's id, name, icon and member count; managers
     * are told so (is_group_admin).
     */
    public static void openGroupQrCode(Activity activity, Conversation conversation, String cid) {
        if (activity == null || conversation == null) {
            return;
        }
        Router.getInstance()
                .build("/group/group_of_qrcode.html")
                .withString("groupId", cid)
                .withString("groupName", conversation.title())
                .withString("groupAvatar", conversation.icon())
                .withBoolean("is_group_admin", ConversationPermissions.isOwner(conversation) || ConversationPermissions.isAdmin(conversation))
                .withInt("groupPersonCount", conversation.totalMembers())
                .navigation(activity);
    }

    /**
     * Whether the group's QR code entry is shown: in group chats, to managers always, and to the
     * other members unless only the owner may change the group.
     */
    public static boolean canShowGroupQrCode(Conversation conversation, boolean isManager) {
        return ConversationUtils2.isGroupConversation(conversation)
                && (isManager || !conversation.getOnlyOwnerModifiable());
    }

    /**
     * Opens the page that picks members to add to the conversation cid, with the given extras.
     */
    public static void navigateToAddMember(Activity activity, Conversation conversation, String cid, Bundle extras) {
        if (activity == null || conversation == null) {
            return;
        }
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, cid,
                0, ConversationUtils2.getChooseLimit(conversation),
                AppResources9.StringIds.create_conversation_choose_limit, true, extras);
    }

    /**
     * Opens the list of the links sent in the conversation (classify type 2).
     */
    public static void navToLinkList(Activity activity, Conversation conversation) {
        if (activity == null || conversation == null) {
            return;
        }
        Intent intent = new Intent(activity, ChatMsgClassifySearchResultActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("conversation_id", conversation.conversationId());
        intent.putExtra("chatmsg_classify_type", 2);
        activity.startActivity(intent);
    }

    /** Whether the group's member entry shows a red dot: until its member list is first opened. */
    public static boolean hasMemberRedDot(Conversation conversation) {
        return ConversationUtils2.isGroupConversation(conversation)
                && PreferenceStore.getBoolean(PREF_KEY_GROUP_MEMBER_NOT_CLICKED, true);
    }

    /** Opens the group's member list, the new one when newList is true. */
    public static void navToMemberList(Activity activity, Conversation conversation, boolean newList) {
        if (activity == null || conversation == null) {
            return;
        }
        final String cid = conversation.conversationId();
        PreferenceStore.putBoolean(PREF_KEY_GROUP_MEMBER_NOT_CLICKED, false);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                newList ? URL_GROUP_MEMBER_V2 : URL_GROUP_MEMBER, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", cid);
                        return intent;
                    }
                });
    }

    /**
     * Opens the people picker to add members to the conversation, with the caller's extras; the
     * picker answers with a local broadcast that names the caller's activity_identify.
     */
    public static void navToAddMember(Activity activity, Conversation conversation, long orgId, Bundle extras) {
        if (activity == null || conversation == null) {
            return;
        }
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putLong("org_id", orgId);
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, conversation.conversationId(), 1,
                ConversationUtils2.getChooseLimit(conversation), 0, true, args);
    }

    /**
     * Opens the group icon page for the conversation's icon; its answer comes to the activity's
     * onActivityResult under requestCode.
     */
    public static void navToGroupIconEdit(Activity activity, Conversation conversation, final boolean useCustomAvatar, int requestCode) {
        if (activity == null || conversation == null) {
            return;
        }
        final String icon = conversation.groupIcon();
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(URL_AVATAR_SETTING, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("avatar_url", icon);
                intent.putExtra("current_avatar_url", icon);
                intent.putExtra("use_custom_avatar", useCustomAvatar);
                return intent;
            }
        }, requestCode);
    }

    /**
     * Removes the users from the group; the callback hears the start and then the removed uids or
     * the failure.
     */
    public static void removeMembers(Activity activity, Conversation conversation, long orgId,
                                     List<UserIdentityObject> users, final ActionCallback<List<Long>> callback) {
        if (conversation == null || users == null || users.isEmpty()) {
            return;
        }
        List<Long> uids = new ArrayList<Long>(users.size());
        for (UserIdentityObject user : users) {
            if (user != null) {
                uids.add(user.uid);
            }
        }
        if (callback != null) {
            callback.onStart();
        }
        IMEngine.getIMService(ConversationService.class).removeMembers(new Callback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> removed) {
                if (callback != null) {
                    callback.onSuccess(removed);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onFailure(code, reason);
                }
            }

            @Override
            public void onProgress(List<Long> data, int progress) {
            }
        }, conversation.conversationId(), null, uids.toArray(new Long[0]));
    }

    /** Sets the group's icon to the custom icon, or to the enterprise icon when useEnterpriseIcon. */
    public static void updateGroupIcon(Conversation conversation, long orgId, CustomIconObject icon,
                                       boolean useEnterpriseIcon, Callback<GroupIconObject> callback) {
        if (conversation == null) {
            return;
        }
        UpdateGroupIconParams params = new UpdateGroupIconParams();
        params.type = useEnterpriseIcon ? Conversation.GroupIconType.ENTERPRISE : Conversation.GroupIconType.CUSTOM;
        params.groupIcon = icon == null ? null : icon.customIconMediaId;
        conversation.updateGroupIcon(params, callback);
    }
}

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
}

/*
 * Adds a Ding entry to the chat add-menu. A click shows a progress dialog and asks
 * DingMessageUtils whether the conversation's receivers may get a Ding. It then either routes to
 * the Ding creation page or shows a toast. register must run first: it creates the progress dialog
 * and registers a provider that builds the menu item around the single shared click listener.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.wukong.im.Conversation;

public class DingAddMenuManager {
    /**
     * Created in register; until then it is null and clicks run the permission check without a
     * dialog.
     */
    private TaurusProgressDialog progressDialog;

    /**
     * One listener instance is shared by every menu item the provider creates, so all of them use
     * the same progress dialog.
     */
    private ChatAddMenu.OnChatAddMenuClickListener menuClickListener = new ChatAddMenu.OnChatAddMenuClickListener() {
        @Override
        public void onChatAddMenuClick(final Context context, ChatAddMenu menu, final Conversation conversation) {
            if (progressDialog != null) {
                progressDialog.show(context);
            }

            DingMessageUtils.checkReceiverPermission(conversation, new DingMessageUtils.ReceiverCheckCallback() {
                @Override
                public void onResult(Boolean result, String errorMsg) {
                    // Dismissed in both callbacks so the dialog closes whether the check returns a
                    // result or an error.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (result) {
                        Bundle bundle = new Bundle();
                        // The creation page gets the source type and the conversation itself; the
                        // conversation is passed as a Serializable in the bundle.
                        bundle.putString("DingSourceType", "new_ding");
                        bundle.putSerializable("DingSourceConversation", conversation);
                        Router.getInstance().build("/ding/create").with(bundle).navigation(context);
                    } else {
                        // With no message from the check, a generic failure text is shown, with
                        // the Ding alias formatted into it.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showToast(context, DingMessageUtils.formatWithDingAlias(context.getString(AppResources9.StringIds.ding_send_check_fail)));
                        } else {
                            ToastUtil.showToast(context, errorMsg);
                            }
                        }
                    }

                @Override
                public void onError(Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Group chats are sent to the Ding creation page, unless the group is too large
                    if (t instanceof ImThrowable && "not_single_chat".equals(((ImThrowable) t).errorCode)) {
                        // Medium and large groups stop here with a toast, so no creation page is
                        // opened for them.
                        if (ConversationUtil.isMediumGroup(conversation) || ConversationUtil.isLargeGroup(conversation)) {
                            ToastUtil.showToast(context,context.getString(AppResources9.StringIds.ding_large_group_close));
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("DingSourceType", "new_ding");
                        bundle.putSerializable("DingSourceConversation", conversation);
                        // Only the group path adds a selection scene for the creation page; the
                        // single-chat success path does not.
                        bundle.putString("ContactRemoteSelectScene", "DING-groupChatInputPlusSign");
                        Router.getInstance().build("/ding/create").with(bundle).navigation(context);
                        return;
                    }

                    // Every other error is logged with its throwable, and the user sees the same
                    // generic failure text.
                    TaurusLogger.errorWithThrowable("_IM_GD_", "ChatDingAddMenuManager", "onChatAddMenuClick:", t);
                    ToastUtil.showToast(context, DingMessageUtils.formatWithDingAlias(context.getString(AppResources9.StringIds.ding_send_check_fail)));
                }
            });
        }
    };

    public void register() {
        progressDialog = new TaurusProgressDialog();
        // Each get call builds a new menu item, so the label from getDingAlias is read at that
        // moment rather than once at registration.
        TaurusSdk.getService(ServiceRegistry2.class).registerProvider(ChatAddMenu.class,
                new ValueProvider() {
                    @Override
                    public Object get() {
                        return createMenu();
                    }

                    public ChatAddMenu createMenu() {
                        return new ChatAddMenu(4, AppResources9.StringIds.icn_flash, DingMessageUtils.getDingAlias(), menuClickListener);
                    }
                });
    }

}

/*
 * Menu item that clears a conversation's chat history, choosing its path from
 * ImGrayConfig.isBurnChatOptimizeEnabled() in both getTitle and attach. With the flag on, the
 * title is a two-line styled label and clearing goes through removeBurnChatAndClearMsg behind a
 * loading dialog. A shared ClearTimeoutTask dismisses that dialog after 30 seconds. With the flag
 * off, it resets unread state and notifications, clears the messages, then removes the at-me and
 * anchor markers from the local extras.
 */
package taurus;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

@RegisterPlugin("im_session_menu_clean_burn_chat_history")
public class CleanBurnHistoryMenuItem extends BaseMenuItem {
    /**
     * One task per menu item, reused on every click; clearBurnChatHistory swaps in the current
     * activity before posting it.
     */
    private ClearTimeoutTask clearTimeoutTask = new ClearTimeoutTask();

    @Override // taurus.BaseMenuItem
    public CharSequence getTitle() {
        if (ImGrayConfig.isBurnChatOptimizeEnabled()) {
            String title = ResourceUtils.getString(ResourceIds.AltStringIds.dt_clear_both_chatting_records);
            String subTitle = ResourceUtils.getString(ResourceIds.AltStringIds.dt_clear_both_chatting_records_hint);
            // The newline separates title and hint, so the hint spans below start at
            // title.length() + 1; with a 4-character title, the title span covers [0, 4), the
            // newline sits at 4, and the hint spans cover [5, full.length()).
            String full = DDStringBuilderProxy.getDDStringBuilder().append(title).append("\n").append(subTitle).toString();
            SpannableString spannableString = new SpannableString(full);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_red1_color)), 0, title.length(), 17);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(ResourceIds.ColorIds.chat_item_gis_text_color)), title.length() + 1, full.length(), 17);
            // Only the hint line is shrunk to 10sp; the title keeps the default menu text size.
            spannableString.setSpan(new AbsoluteSizeSpan(ActivityUtils.spToPx(null, 10.0f)), title.length() + 1, full.length(), 17);
            return spannableString;
        }
        return ResourceUtils.getString(ResourceIds.AltStringIds.conversation_list_clear);
    }

    @Override // taurus.BaseMenuItem
    public void attach(Activity activity) {
        if (ImGrayConfig.isBurnChatOptimizeEnabled()) {
            clearBurnChatHistory(activity);
        } else {
            clearNormalChatHistory(activity);
        }
    }

    private void clearBurnChatHistory(final Activity activity) {
        final Conversation conversation = this.data.conversation;
        // With no conversation there is nothing to clear, so the method returns before any dialog
        // or timeout is set up.
        if (conversation == null) {
            return;
        }
        if (activity instanceof IMBaseActivity) {
            // Removing the pending task first stops a second click from leaving two timeouts
            // queued against the same task.
            MainThreadHandler.getHandler().removeCallbacks(this.clearTimeoutTask);
            ((IMBaseActivity) activity).showLoadingDialog();
            ((IMBaseActivity) activity).setCanceledOnTouchOutside(false);
            this.clearTimeoutTask.setActivity(activity);
            // If the clear has not reported failure within 30000 ms, ClearTimeoutTask hides the
            // dialog and shows the no-network toast.
            MainThreadHandler.getHandler().postDelayed(this.clearTimeoutTask, 30000L);
        }
        Callback<Void> callback = new Callback<Void>() {
            @Override // com.alibaba.wukong.Callback
            public void onProgress(Void aVoid, int progress) {
                handleProgress(aVoid, progress);
            }

            @Override // com.alibaba.wukong.Callback
            public void onSuccess(Void aVoid) {
                handleSuccess(aVoid);
            }

            public void handleSuccess(Void aVoid) {
            }

            @Override // com.alibaba.wukong.Callback
            public void onException(String code, String reason) {
                Logger.log("LongClickMenuClearBurnChatHistory", new String[]{"removeBurnChatAndClearMsg fail when clearHistoryMessages, code:", code, "reason:", reason});
                if (activity instanceof IMBaseActivity) {
                    ((IMBaseActivity) activity).dismissLoadingDialog();
                }
                // Cancelling the timeout here keeps the no-network toast from appearing after the
                // error has already been shown.
                MainThreadHandler.getHandler().removeCallbacks(CleanBurnHistoryMenuItem.this.clearTimeoutTask);
                ActivityUtils.showError(code, reason);
            }

            public void handleProgress(Void aVoid, int progress) {
            }
        };
        // CallbackProxy wraps the callback with the activity, and the first argument passed to
        // removeBurnChatAndClearMsg is true.
        conversation.removeBurnChatAndClearMsg(true, (Callback) CallbackProxy.wrapCallback(callback, Callback.class, activity));
    }

    private void clearNormalChatHistory(final Activity activity) {
        final Conversation conversation = this.data.conversation;
        // The notification is cancelled and unread counts reset before the clear is sent, so these
        // happen even if the clear later fails.
        MainModuleInterface.getInterfaceImpl().cancelConversationNotification(conversation.conversationId());
        if (conversation.unreadMessageCount() > 0) {
            conversation.resetUnreadCount();
        }
        Callback<Void> callback = new Callback<Void>() {
            @Override // com.alibaba.wukong.Callback
            public void onProgress(Void aVoid, int progress) {
                handleProgress(aVoid, progress);
            }

            @Override // com.alibaba.wukong.Callback
            public void onSuccess(Void aVoid) {
                handleSuccess(aVoid);
            }

            // Runs only after a successful clear; it drops the at-me flag and the at_uid and
            // anchor keys from local extras, then writes the map back so they are saved.
            public void handleSuccess(Void aVoid) {
                conversation.updateAtMeStatus(false);
                Map<String, String> localExtras = conversation.localExtras();
                // Conversations without local extras skip the cleanup, but the success toast is
                // still shown.
                if (localExtras != null) {
                    conversation.localExtras().remove("at_uid");
                    localExtras.remove("anchorType");
                    localExtras.remove("anchorMessageId");
                    localExtras.remove("messageCreateTime");
                    conversation.updateLocalExtras(localExtras);
                }
                ActivityUtils.showToast(ResourceIds.AltStringIds.conversation_clear_success);
            }

            @Override // com.alibaba.wukong.Callback
            public void onException(String code, String reason) {
                Logger.log("LongClickMenuClearBurnChatHistory", new String[]{"clear fail when clearHistoryMessages, code:", code, "reason:", reason});
                ActivityUtils.showToast(reason);
            }

            public void handleProgress(Void aVoid, int progress) {
            }
        };
        conversation.clear((Callback) CallbackProxy.wrapCallback(callback, Callback.class, activity));
        // The click is tracked as soon as the clear is sent, whatever its result.
        UserTracker.getInstance().ctrlClicked("SessionFragment", "chatlist_delete_one_session", null);
    }

    // Dismisses the loading dialog when clearing does not finish in time.
    class ClearTimeoutTask implements Runnable {
        /**
         * Holds the activity of the latest burn-mode clear; written by setActivity just before
         * each post.
         */
        Activity activity;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The activity may have been closed during the 30 seconds, so it is checked before its
            // dialog is touched.
            if (!ActivityUtils.isActivityActive(this.activity)) {
                return;
            }
            if (this.activity instanceof IMBaseActivity) {
                ((IMBaseActivity) this.activity).dismissLoadingDialog();
            }
            ActivityUtils.showToast(ResourceIds.AltStringIds.dt_im_no_network_exp);
        }
    }
}

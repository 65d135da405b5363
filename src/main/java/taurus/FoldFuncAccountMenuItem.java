/*
 * Menu item that folds or unfolds a function account's conversation by writing the
 * "sub_group_switch" preference, "1" to fold and "0" to unfold. Unfolding is written at once.
 * Folding first reads an entrance uid from the conversation's extension and builds the entrance
 * conversation's id from it and the current user. It fetches that conversation for its title, then
 * asks for confirmation in a dialog before writing. Failures along the fold path are logged and
 * the flow stops, with no change to the setting.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

@RegisterPlugin("im_session_menu_fold_func_account")
public class FoldFuncAccountMenuItem extends BaseMenuItem {
    @Override // taurus.BaseMenuItem
    public CharSequence getTitle() {
        // Title and attach both use ConversationUtils5.isFolded, so the label always names the
        // action that attach will take.
        if (ConversationUtils5.isFolded(this.data.conversation)) {
            return ResourceUtils.getString(ResourceIds.AltStringIds.dt_convlist_cell_action_unfold);
        }
        return ResourceUtils.getString(ResourceIds.AltStringIds.dt_convlist_cell_action_fold);
    }

    @Override // taurus.BaseMenuItem
    public void attach(final Activity activity) {
        final Conversation conversation = this.data.conversation;
        // Unfolding needs no confirmation, so it writes "0" and returns.
        if (ConversationUtils5.isFolded(conversation)) {
            updateFoldStatus(activity, "0");
            return;
        }
        String entranceId = conversation.extension(FuncAccountKeys.entranceIdKey);
        long entranceUid = NumberUtils.parseLong(entranceId);
        // An entrance id that is missing or does not parse to a positive uid ends the fold flow
        // with only a log entry.
        if (entranceUid <= 0) {
            Logger.log("HandlerFoldFuncAccount", new String[]{"entranceId= ", entranceId});
            return;
        }
        // The entrance conversation's title is needed for the dialog text, so its id is built from
        // the entrance uid and the current user's id.
        String entranceCid = ConversationUtils2.buildConversationId(entranceUid, AppContext2.getInstance().getAppDelegate().getUserId());
        Callback<Conversation> callback = new Callback<Conversation>() {
            @Override // com.alibaba.wukong.Callback
            public void onProgress(Conversation funcConversation, int progress) {
                handleProgress(funcConversation, progress);
            }

            @Override // com.alibaba.wukong.Callback
            public void onSuccess(Conversation funcConversation) {
                handleSuccess(funcConversation);
            }

            public void handleSuccess(Conversation funcConversation) {
                // A missing conversation or empty title means no dialog is shown and nothing is
                // folded.
                if (funcConversation == null || TextUtils.isEmpty(funcConversation.title())) {
                    Logger.log("HandlerFoldFuncAccount", "conversation == null or conversation.title() is empty");
                } else {
                    FoldFuncAccountMenuItem.this.showFoldDialog(activity, funcConversation.title());
                }
            }

            @Override // com.alibaba.wukong.Callback
            public void onException(String code, String reason) {
                Logger.log("HandlerFoldFuncAccount", new String[]{"get conversation failed code= ", code, " reason= ", reason});
            }

            public void handleProgress(Conversation funcConversation, int progress) {
            }
        };
        IMEngine.getIMService(ConversationService.class).getConversation(callback, entranceCid);
    }

    private void showFoldDialog(final Activity activity, String title) {
        // The conversation fetch is asynchronous, so the activity may have closed by the time this
        // runs; in that case no dialog is built.
        if (!ActivityUtils.isActivityActive(activity)) {
            Logger.log("HandlerFoldFuncAccount", "buildDialog activity is not active");
            return;
        }
        // The entrance conversation's title is inserted into the alert message format string.
        String message = ResourceUtils.getResources().getString(ResourceIds.AltStringIds.dt_convlist_cell_fold_alert_msg, title);
        String title2 = ResourceUtils.getString(ResourceIds.AltStringIds.dt_convlist_cell_fold_alert_title);
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setTitle(title2);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.AltStringIds.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button folds; the negative button has no listener and just
                // closes the dialog.
                FoldFuncAccountMenuItem.this.updateFoldStatus(activity, "1");
            }
        });
        builder.setNegativeButton(ResourceIds.AltStringIds.dt_common_cancel, (DialogInterface.OnClickListener) null);
        builder.show();
    }

    private void updateFoldStatus(Activity activity, String status) {
        // The conversation is read again from data, not passed in, so a null check is needed
        // before it is used.
        final Conversation conversation = this.data.conversation;
        if (conversation == null) {
            Logger.log("HandlerFoldFuncAccount", "updateFoldStatus conversation is null");
            return;
        }
        // The wrapper is tied to the activity, and on failure onException shows the error code and
        // reason to the user.
        DataCallback2<Void> proxy = UserTracker.wrapCallback(new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {
                handleSuccess(aVoid);
            }

            public void handleSuccess(Void aVoid) {
                Logger.log("HandlerFoldFuncAccount", new String[]{"updateFoldStatus success, cid, ", conversation.conversationId()});
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("HandlerFoldFuncAccount", new String[]{"updateFoldStatus fail, cid, ", conversation.conversationId(), ", code:", code, ", reason:", reason});
                ActivityUtils.showError(code, reason);
            }

            @Override
            public void onProgress(Void aVoid, int progress) {
            }
        }, DataCallback2.class, activity);
        ServiceHub.getInstance().getPreferenceService().updateSetting(conversation.conversationId(), "sub_group_switch", status, proxy);
    }
}

/*
 * Forwards the selected messages as one combined send to a single conversation whose id is set
 * beforehand through setConversationId. forward saves the messages and source conversation, clears
 * the inherited pending list, looks the target up through an EventButler-wrapped callback, turns
 * it into one PendingForward and calls the inherited sendCombined. The encryption and loading
 * dialogs are overridden to use this module's alert dialog builder and the base activity's loading
 * dialog; each does nothing once the activity is no longer alive.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class BatchMailForwardHandler extends CombineForwardHandler {

    /**
     * Must be set before forward, which passes it to getConversation as is.
     */
    private String conversationId;

    public BatchMailForwardHandler(Activity activity, ChatContext2 host) {
        super(activity, host);
    }

    @Override
    public void forward(Conversation conversation, final List<Message> messages) {
        this.messages = messages;
        this.conversation = conversation;
        pendingForwards.clear();
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        Callback<Conversation> callback = eventButler.newCallback(new Callback<Conversation>() {

            @Override
            public void onSuccess(Conversation data) {
                handleSuccess(data);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                handleProgress(data, progress);
            }

            public void handleSuccess(Conversation data) {
                // A null conversation adds no task, yet sendCombined(false) still runs on the list
                // that forward just cleared.
                if (data != null) {
                    PendingForward pfw = new PendingForward(activity, data, messages);
                    pendingForwards.add(pfw);
                }
                sendCombined(false);
            }

            public void handleProgress(Conversation data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                // On failure the generic forward-failure toast shows, and the code and reason go
                // to the handler's callback field if it is set. The qualifier selects that field
                // instead of the local callback variable being assigned.
                ActivityUtils.showToast(activity.getString(ResourceIds.AltStringIds.message_more_forward_failure));

                if (BatchMailForwardHandler.this.callback != null) {
                    BatchMailForwardHandler.this.callback.onException(code, reason);
                }
            }

        }, Callback.class, activity);
        IMEngine.getIMService(ConversationService.class).getConversation(callback, conversationId);
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Yes resends with confirmation true. Only cancelling the dialog clears the pending list.
     */
    @Override
    protected void showEncryptDialog() {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setTitle(ResourceIds.AltStringIds.chat_forward_dialog_title).setMessage(
                ResourceIds.AltStringIds.dt_im_forward_encrypt_file_msg).setNegativeButton(
                ResourceIds.AltStringIds.dt_im_forward_encrypt_file_no, null).setPositiveButton(
                ResourceIds.AltStringIds.dt_im_forward_encrypt_file_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is checked again at click time because it may have finished
                        // while the dialog was open.
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        dialog.dismiss();
                        sendCombined(true);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingForwards.clear();
            }
        });
        builder.show();
    }

    /**
     * Shows the activity's loading dialog only when the activity is alive and is an instance of
     * the imported base activity class.
     */
    @Override
    protected void showLoadingDialog2() {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog2() {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

}

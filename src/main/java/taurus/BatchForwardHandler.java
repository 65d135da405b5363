/*
 * Drives multi-message forwarding: forward caches the selected messages and opens the forward
 * picker page in mode 3, and the picker answers through local broadcasts that the receiver field
 * routes. A FORWARD broadcast in mode 3 is turned into a list of conversation ids. Each id is
 * looked up asynchronously, each conversation found becomes a ForwardTask in pendingForwards, and
 * sendAll runs when the last lookup returns. sendAll may stop to show an encryption dialog; the
 * dialog_confirm and dialog_cancel broadcasts then resend with confirmation or drop the pending
 * tasks. Sending runs every task, counts successes and, when all callbacks are back, reports the
 * result and broadcasts action_message_multi_forward_completed; the receiver registered in the
 * constructor is removed only by onDestroy.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchForwardHandler extends MessageSelectHandler {

    /**
     * Set only when registerReceiver ran with a non-null activity; unregisterReceiver checks it
     * for null, so onDestroy also works when registration was skipped.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Holds one task per target conversation that loaded. It is cleared when a new mode-3
     * broadcast arrives, on dialog cancel, and after sendAll has handed the tasks off.
     */
    private ArrayList<ForwardTask> pendingForwards;
    /**
     * Selection saved by forward; handleForwardBroadcast ignores broadcasts until it holds at
     * least one message, and createPendingForward gives this same list to every task.
     */
    private List<Message> messages;
    /**
     * Number of successful task callbacks in the current send; showForwardResult compares it with
     * the task count, and onForwardFinished resets it to 0.
     */
    private int forwardedCount;
    /**
     * Target of the task at index 0, set only if that task succeeds. It is handed to the snackbar
     * and reset to null before and after each send.
     */
    private Conversation conversation;

    /**
     * Routes the four registered actions. After handling, listener.onComplete runs whenever a
     * listener is set, whatever the action was.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger3.log("ForwardBatchSelectHandler",
                    new String[]{"receive broadcast, action:", action});

            if ("com.workapp.conversation.FORWARD".equals(action)) {
                handleForwardBroadcast(intent);
            } else if ("intent_action_dialog_confirm".equals(action)) {
                // Confirm resends with confirmEncrypt true, which skips the check that would show
                // the encryption dialog again.
                sendAll(true);
            } else if ("intent_action_dialog_cancel".equals(action)) {
                // Cancel drops the tasks, so a later confirm finds an empty list and sendAll
                // returns at once.
                pendingForwards.clear();
            } else if ("intent_action_dialog_show".equals(action)) {
                if (host != null && host.isVisible()) {
                    host.refresh();
                }
            }

            if (listener != null) {
                listener.onComplete();
            }
        }
    };

    /**
     * Registration happens here, so an instance listens from construction until onDestroy; a null
     * activity leaves it unregistered.
     */
    public BatchForwardHandler(Activity activity, ChatContext2 host) {
        super(activity, host);

        Logger3.log("ForwardBatchSelectHandler", "init batch forward");

        pendingForwards = new ArrayList<>();

        registerReceiver();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void bindLabel(TextView label) {

    }

    @Override
    public void bindIcon(ImageView icon) {

    }

    /**
     * A null or empty selection is ignored and leaves any earlier saved messages in place.
     */
    @Override
    public void forward(Conversation conversation, List<Message> messages) {
        if (messages != null && messages.size() > 0) {
            this.messages = messages;
            navigateToForward(conversation, messages);
        }
    }

    /**
     * Falls back to the superclass dialog when the activity is not a FragmentActivity, because the
     * fragment dialog needs its support fragment manager. Continuing calls forward again with the
     * same messages, which opens the picker.
     */
    @Override
    protected void showUnsupportedDialog(final Conversation conversation,
            final List<Message> messages, String title, boolean disableContinue) {
        if (activity instanceof FragmentActivity) {
            DtAlertDialogFragment.Builder builder = new DtAlertDialogFragment.Builder(
                    activity, ((FragmentActivity) activity).getSupportFragmentManager());
            builder.setTitle(ResourceIds.AltStringIds.dt_common_continue_forwarding_title).setMessage(title).setCancelable(true)
                    .setPositiveButton(disableContinue ? ResourceIds.AltStringIds.dt_common_i_know : ResourceIds.AltStringIds.dt_common_continue_forwarding,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserTracker.getInstance().ctrlClicked("chat_more_nosupport_msg_ok");
                                    // The positive button forwards only when continuing is allowed.
                                    // disableContinue also changes its label and removes the cancel button.
                                    if (!disableContinue) {
                                        forward(conversation, messages);
                                    }
                                    dialog.dismiss();
                                }
                            });
            if (!disableContinue) {
                builder.setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
        } else {
            super.showUnsupportedDialog(conversation, messages, title, disableContinue);
        }
    }

    /**
     * EncryptForwardManager is obtained through getInstance, so the reset acts on the shared
     * instance and not only on state owned by this handler.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        EncryptForwardManager.getInstance().reset();
    }

    @Override
    public String getTag() {
        return "forward";
    }

    @Override
    public boolean isSupported(Message message) {
        // A message qualifies only when it is non-null, MessageUtils2.canForward accepts it, and
        // it has not expired in its own conversation.
        if (message != null && MessageUtils2.canForward(message)) {
            return !FileExpireHelper.isMessageExpired(message.conversation(), message);
        } else {
            return false;
        }
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        // The same filter hint is returned whatever the collection holds, including null or empty.
        return activity.getString(ResourceIds.AltStringIds.dt_message_more_forward_filter);
    }

    @Override
    public void bindDescription(View view) {

    }

    /**
     * All four actions use the in-process LocalBroadcastManager bound to the activity, so only
     * local broadcasts reach this handler.
     */
    private void registerReceiver() {
        if (null == activity) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conversation.FORWARD");
        filter.addAction("intent_action_dialog_confirm");
        filter.addAction("intent_action_dialog_cancel");
        filter.addAction("intent_action_dialog_show");

        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * The messages go into MergeForwardCache, and only the returned timestamp is passed on. A
     * single message is also attached whole under "message"; otherwise the source conversation is
     * sent under "chat_converstion". For example, with 3 messages count is 3, no "message" extra
     * is added, and count_limit is getMaxCount(3).
     */
    private void navigateToForward(final Conversation conversation, final List<Message> messages) {
        final int count = messages == null ? 0 : messages.size();
        long timeStamp = MergeForwardCache.getInstance().cacheMessages(messages);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/im/forward.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("im_navigator_from", "msg");
                intent.putExtra("intent_key_forward_count", count);
                intent.putExtra("intent_key_im_forward_mode", 3);
                intent.putExtra("intent_key_time_stamp", timeStamp);
                if (messages != null && messages.size() == 1) {
                    intent.putExtra("message", (Serializable) messages.get(0));
                } else {
                    intent.putExtra("chat_converstion", conversation);
                }
                intent.putExtra("count_limit", getMaxCount(count));
                intent.putExtra("msg_types", MessageUtils2.getMessageTypes(messages));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }

    /**
     * Only mode-3 broadcasts are handled here. MailForwardHandler2 listens to the same action but
     * accepts only mode 5.
     */
    private void handleForwardBroadcast(Intent intent) {
        if (null == activity) {
            return;
        }

        if (messages == null || messages.size() == 0) {
            return;
        }

        int forwardMode = IntentExtras.getIntExtra(intent, "intent_key_im_forward_mode", 0);
        if (forwardMode != 3) {
            return;
        }
        // Clearing first keeps tasks from an earlier, unsent batch out of this one.
        pendingForwards.clear();
        ForwardAppendInfo appendInfo =
                (ForwardAppendInfo) IntentUtils
                        .getSerializableExtra(intent, "forward_append_send_info");
        ArrayList<String> conversationIds =
                intent.getStringArrayListExtra("conversation_ids");

        // The conversation_ids list wins, and the single conversation_id is used only when the
        // list is missing or empty. For example, a null list with conversation_id "c1" gives
        // ["c1"]; if both are missing the list stays empty and loadConversations does nothing.
        if (conversationIds == null) {
            conversationIds = new ArrayList<>();
        }

        if (conversationIds.size() == 0) {
            String cid = intent.getStringExtra("conversation_id");
            if (!TextUtils.isEmpty(cid)) {
                conversationIds.add(cid);
            }
        }

        loadConversations(conversationIds, appendInfo);
    }

    /**
     * Issues one asynchronous lookup per id. Only the callback that completes the last
     * outstanding lookup calls sendAll(false), on success and on failure alike.
     */
    private void loadConversations(ArrayList<String> conversationIds, final ForwardAppendInfo appendInfo) {
        if (conversationIds != null && !conversationIds.isEmpty()) {
            Logger3.log("ForwardBatchSelectHandler", "getConversations() start...");
            int len = conversationIds.size();
            // With three ids and one failed lookup, two tasks are added, and whichever callback
            // returns third sends those two.
            final AtomicInteger remaining = new AtomicInteger(len);
            for (int i = 0; i < len; i++) {
                String cid = conversationIds.get(i);
                IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                    @Override
                    public void onProgress(Conversation data, int progress) {
                        handleProgress(data, progress);
                    }

                    @Override
                    public void onSuccess(Conversation data) {
                        handleConversation(data);
                    }

                    public void handleConversation(Conversation data) {
                        // A null conversation still counts toward completion but adds no task.
                        if (data != null) {
                            ForwardTask task = createPendingForward(data, appendInfo);
                            pendingForwards.add(task);
                        }

                        if (remaining.decrementAndGet() == 0) {
                            sendAll(false);
                        }
                    }

                    public void handleProgress(Conversation data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (remaining.decrementAndGet() == 0) {
                            sendAll(false);
                        }
                    }
                }, cid);
            }
        }
    }

    private void sendAll(boolean confirmEncrypt) {
        // Returns with nothing sent and no dialog, for example when every lookup failed or the
        // user cancelled.
        if (pendingForwards.size() <= 0) {
            return;
        }
        Logger3.log("ForwardBatchSelectHandler",
                new Object[]{"batchForward exec forward sendDirectly ", Boolean.valueOf(confirmEncrypt)});
        EncryptForwardManager encryptManager = EncryptForwardManager.getInstance();
        // Without confirmation, the manager decides whether these tasks need the encryption
        // dialog. If they do, the tasks stay pending until the confirm or cancel broadcast.
        if (!confirmEncrypt) {
            if (encryptManager.shouldShowEncryptDialog(pendingForwards)) {
                showEncryptDialog();
                Logger3.log("ForwardBatchSelectHandler", "batchForward show decrypt dialog");
                return;
            }
        }

        // sendPending starts every task before the list is cleared. Its callbacks hold their own
        // task references, so clearing afterwards does not reach them.
        sendPending();
        showLoadingDialog2();
        encryptManager.send(pendingForwards);
        pendingForwards.clear();
    }

    /**
     * Counts down from the task count, and the last callback to return, success or failure, calls
     * onForwardFinished with the full size. For 4 tasks where 3 succeed, forwardedCount ends at 3
     * and onForwardFinished(4) runs once.
     */
    private void sendPending() {
        final int size = pendingForwards.size();
        conversation = null;
        final AtomicInteger counter = new AtomicInteger(size);
        for (int i = 0; i < size; i++) {
            final boolean isFirst = i == 0;
            final ForwardTask task = pendingForwards.get(i);
            task.execute(new Callback<List<Message>>() {

                @Override
                public void onSuccess(List<Message> data) {
                    handleSuccess(data);
                }

                @Override
                public void onProgress(List<Message> data, int progress) {
                    handleProgress(data, progress);
                }

                public void handleSuccess(List<Message> data) {
                    if (isFirst) {
                        conversation = task.conversation;
                    }
                    forwardedCount++;

                    ForwardAppendInfo appendInfo = task.appendInfo;
                    // After a successful forward, the append info is sent as a separate message to
                    // the same target, but only if ForwardAppendInfo.shouldSend accepts it and the
                    // task has a conversation.
                    if (ForwardAppendInfo.shouldSend(appendInfo) && task.conversation != null) {
                        new MessageSender(task.conversation).send(appendInfo);
                    }

                    if (counter.decrementAndGet() == 0) {
                        onForwardFinished(size);
                    }
                }

                public void handleProgress(List<Message> list, int i) {

                }

                @Override
                public void onException(String code, String reason) {
                    if (counter.decrementAndGet() == 0) {
                        onForwardFinished(size);
                    }
                }
            });
        }
    }

    /**
     * Every task shares the handler's messages list and the same append info object.
     */
    private ForwardTask createPendingForward(Conversation conversation, ForwardAppendInfo appendInfo) {
        ForwardTask task = new ForwardTask(activity, conversation, messages);
        task.appendInfo = appendInfo;
        return task;
    }

    /**
     * When ImGrayConfig enables it, a snackbar showing the first target replaces the toast.
     * Per-send state is then reset, the loading dialog hidden, and completion broadcast through
     * the application-level local broadcast manager.
     */
    private void onForwardFinished(int size) {
        if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
            ForwardSuccessToast.showSnackBar(activity, false, conversation, size);
        } else {
            showForwardResult(size);
        }
        conversation = null;
        forwardedCount = 0;
        dismissLoadingDialog2();

        Intent intent = new Intent("action_message_multi_forward_completed");
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * The success toast shows when at least one task succeeded, and the failure toast only when
     * none did. For example, 0 of 2 gives the failure toast and 1 of 2 gives the success toast.
     */
    private void showForwardResult(int count) {
        if (forwardedCount >= count) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.msg_forward_success);
        } else {
            if (forwardedCount > 0) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.msg_forward_success);
            } else {
                ActivityUtils.showToast(ResourceIds.AltStringIds.message_more_forward_failure);
            }
        }
    }

    @Override
    protected String getStatEvent() {
        return "chat_more_trans_click";
    }

}

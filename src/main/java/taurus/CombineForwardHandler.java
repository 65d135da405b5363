/*
 * Sends a selection of chat messages to one or more conversations as a single combined forward.
 * forward stores the conversation and messages, caches the messages in MergeForwardCache and opens
 * the forward target picker in mode 4. The picker's result arrives as a local broadcast, and each
 * chosen conversation id is then looked up and turned into a PendingForward in pendingForwards.
 * When the last lookup ends, sendCombined either hands the list to ForwardManager or first asks
 * for encryption confirmation; that dialog's confirm or cancel broadcast returns to the same
 * receiver. Each send's callback counts down to finishForward, which reports the result and resets
 * the shared state; the receiver registered in the constructor stays registered until onDestroy.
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
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CombineForwardHandler extends MessageSelectHandler {

    /**
     * Handles the four actions added in registerReceiver, and after any of them calls the
     * listener's onComplete, so one forward can notify it several times: for the picker result,
     * the dialog show, and the confirm or cancel.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.workapp.conversation.FORWARD".equals(action)) {
                handleForwardResult(intent);
            } else if ("intent_action_dialog_confirm".equals(action)){
                // Confirm in the encryption dialog sends again with decrypted set, which skips the
                // needsDecryptConfirm check, so the dialog is not shown a second time.
                sendCombined(true);
            } else if ("intent_action_dialog_cancel".equals(action)){
                // Cancel drops the targets collected for this forward, so nothing is sent.
                pendingForwards.clear();
            } else if ("intent_action_dialog_show".equals(action)) {
                // Host may be null; multi-select mode is left only when it is active.
                if (host != null && host.isMultiSelectMode()) {
                    host.exitMultiSelectMode();
                }
            }

            if (listener != null) {
                listener.onComplete();
            }
        }
    };

    private LocalBroadcastManager broadcastManager;
    /**
     * Number of successful sends since the last finishForward; showResultToast compares it with
     * the target count and finishForward resets it.
     */
    private int successCount;
    /**
     * Optional external callback, given the outcome of whichever send finishes last.
     */
    Callback<Message> callback;
    Conversation conversation;
    /**
     * Messages from the latest forward call; handleForwardResult ignores results while this is
     * null or empty, and every PendingForward is built from this same list.
     */
    List<Message> messages;
    /**
     * Target of the first pending forward, set only if that send succeeds, and passed to the
     * snackbar in finishForward.
     */
    private Conversation pendingConversation;
    /**
     * Targets collected from one picker result; lookup callbacks fill it, and it is cleared before
     * a new result is handled, after hand-off to ForwardManager, and on cancel.
     */
    final ArrayList<PendingForward> pendingForwards;

    public CombineForwardHandler(Activity activity, ChatContext2 host) {
        super(activity, host);
        Logger3.log("ForwardCombineSelectHandler", "init combine forward");
        pendingForwards = new ArrayList<>();
        registerReceiver();
    }

    @Override
    public void forward(Conversation conversation, List<Message> messages) {
        // A null conversation or an empty selection does nothing; this includes the confirm-only
        // dialog, whose button calls forward with an empty list.
        if (conversation == null || messages == null || messages.size() <= 0) {
            return;
        }
        // Kept for handleForwardResult, which runs later when the picker broadcasts its result.
        this.messages = messages;
        this.conversation = conversation;
        openForwardPage(conversation, messages);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        ForwardManager.getInstance().release();
    }

    @Override
    public boolean isSupported(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        // Type 1500 is refused even when the message could otherwise be forwarded;
        // getUnsupportedHint reports it with its own text.
        if (message.messageContent().type() == 1500) {
            return false;
        }
        return MessageUtils2.canForward(message)
                && !MessageUtils2.isForwardForbidden(message)
                && !FileExpireHelper.isMessageExpired(message.conversation(), message);
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        boolean has_unsupported = false;
        boolean has_dynamic = false;
        if (messages != null) {
            for (Message msg: messages) {
                if (msg == null || msg.messageContent() == null) {
                    continue;
                }
                // The forward checks are tested first, so a type-1500 message that also fails them
                // counts only as unsupported.
                if (!MessageUtils2.canForward(msg) || MessageUtils2.isForwardForbidden(msg) || FileExpireHelper.isMessageExpired(msg.conversation(), msg)) {
                    has_unsupported = true;
                } else if (msg.messageContent().type() == 1500) {
                    has_dynamic = true;
                }
            }
        }

        // Both kinds flagged gives the merged-forward filter text, only type 1500 gives the merge
        // filter text, and any other case, including nothing flagged, gives the plain forward
        // filter text.
        if (has_unsupported && has_dynamic) {
            return activity.getString(R.string.dt_message_more_merge_forward_filter);
        } else if (has_dynamic) {
            return activity.getString(R.string.dt_message_more_merge_filter);
        } else {
            return activity.getString(R.string.dt_message_more_forward_filter);
        }
    }

    @Override
    protected void showUnsupportedDialog(final Conversation conversation, final List<Message> messages, String hint, boolean confirm_only) {
        // The fragment-based alert is used when the activity can host fragments; otherwise the
        // base class dialog is shown, and both call forward with the filtered list.
        if (activity instanceof FragmentActivity) {
            DtAlertDialogFragment.Builder builder = new DtAlertDialogFragment.Builder(activity, ((FragmentActivity)activity).getSupportFragmentManager());
            builder.setTitle(R.string.dt_common_continue_forwarding_title)
                    .setMessage(hint)
                    .setCancelable(true)
                    .setPositiveButton(confirm_only ? R.string.dt_common_i_know : R.string.dt_common_continue_forwarding, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UserTracker.getStatistics().ctrlClicked("chat_more_nosupport_msg_ok");
                            // messages here is the already filtered list, so this call goes
                            // straight to forward without passing through dispatchForward again.
                            forward(conversation, messages);
                            dialogInterface.dismiss();
                        }
                    });
            if (!confirm_only) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
            builder.show();
        } else {
            super.showUnsupportedDialog(conversation, messages, hint, confirm_only);
        }
    }

    private void registerReceiver() {
        // Without an activity nothing is registered and broadcastManager stays null, which
        // unregisterReceiver checks before unregistering.
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.conversation.FORWARD");
            filter.addAction("intent_action_dialog_confirm");
            filter.addAction("intent_action_dialog_cancel");
            filter.addAction("intent_action_dialog_show");
            broadcastManager = LocalBroadcastManager.getInstance(activity);
            broadcastManager.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    private void openForwardPage(final Conversation conversation, List<Message> messages) {
        final int count = messages.size();
        // The messages are held in memory under a millisecond timestamp, which the picker receives
        // as intent_key_time_stamp so it can fetch them from MergeForwardCache.
        final long key = MergeForwardCache.getInstance().cacheMessages(messages);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(activity)
                .to("https://qr.messenger.example/im/forward.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // Mode 4 marks a combined forward; handleForwardResult ignores results
                        // that carry any other mode.
                        intent.putExtra("intent_key_im_forward_mode", 4);
                        intent.putExtra("title", ConversationTitleUtils.getConversationTitle(activity, conversation));
                        intent.putExtra("im_navigator_from", "msg");
                        intent.putExtra("intent_key_forward_count", count);
                        // Limits how many targets the picker allows, based on the message count:
                        // for example 10 messages give 999 / 11 = 90, which is clamped to 50.
                        intent.putExtra("count_limit", getMaxCount(count));
                        intent.putExtra("chat_converstion", conversation);
                        intent.putExtra("intent_key_time_stamp", key);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                });
    }

    private void handleForwardResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // With no stored selection there is nothing to forward, so the result is ignored.
        if (messages == null || messages.size() == 0) {
            return;

        }

        // Every FORWARD broadcast reaches this receiver; only those carrying mode 4 are handled.
        int mode = IntentExtras.getIntExtra(intent, "intent_key_im_forward_mode", 0);
        if (mode != 4) {
            return;
        }

        // Targets from an earlier result are dropped before the new lookups start adding to the
        // list.
        pendingForwards.clear();
        // forward info
        ForwardAppendInfo info = (ForwardAppendInfo) IntentUtils.getSerializableExtra(intent, "forward_append_send_info");
        // target conversation ids
        ArrayList<String> conversationIds = intent.getStringArrayListExtra("conversation_ids");
        if (conversationIds == null) {
            conversationIds = new ArrayList<>();
        }
        // The single conversation_id is read only when no id list was sent; if neither is present
        // the list stays empty and no lookup starts.
        if (conversationIds.size() == 0) {
            String conversationId = intent.getStringExtra("conversation_id");
            if (!TextUtils.isEmpty(conversationId)) {
                conversationIds.add(conversationId);
            }
        }
        forwardToConversations(conversationIds, info);
    }

    /**
     * Each id is resolved asynchronously. The callback of the last lookup to finish calls
     * sendCombined, whether the lookup succeeded or failed.
     */
    private void forwardToConversations(ArrayList<String> conversationIds, final ForwardAppendInfo appendInfo) {
        if (conversationIds != null && !conversationIds.isEmpty()) {
            int size = conversationIds.size();
            // One countdown is shared by all the lookups: 3 ids start it at 3, and whichever
            // callback brings it to 0 triggers sendCombined.
            final AtomicInteger remaining = new AtomicInteger(size);
            for (int i = 0; i < size; i++) {
                final String conversationId = conversationIds.get(i);
                IMEngine.getIMService(ConversationService.class)
                        .getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation conversation) {
                                handleConversation(conversation);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // A failed lookup that finishes last still sends whatever targets
                                // were collected.
                                if (remaining.decrementAndGet() == 0) {
                                    sendCombined(false);
                                }
                            }

                            @Override
                            public void onProgress(Conversation data, int progress) {
                            }

                            public void handleConversation(Conversation conversation) {
                                // A null conversation adds no target but still triggers sending
                                // when it is the last lookup to finish.
                                if (conversation != null) {
                                    // Entries are appended in the order the lookups finish, so the
                                    // first entry, the one used for pendingConversation, need not
                                    // be the first id.
                                    PendingForward pendingForward = createPendingForward(conversation, appendInfo);
                                    pendingForwards.add(pendingForward);
                                }

                                if (remaining.decrementAndGet() == 0) {
                                    sendCombined(false);
                                }
                            }
                        }, Callback.class, activity), conversationId);
            }
        }

    }

    void sendCombined(boolean decrypted) {
        // When nothing was collected (no ids, or every lookup failed or returned null), nothing is
        // sent and no loading dialog appears.
        if (pendingForwards.size() <= 0) {
            return;
        }

        Logger3.logValues("ForwardCombineSelectHandler", new Object[]{"combineForward exec forward sendDirectly ", decrypted});
        ForwardManager forwardManager = ForwardManager.getInstance();
        // decrypted is true when the call comes from the encryption dialog's confirm broadcast;
        // otherwise ForwardManager decides whether confirmation is needed.
        if (decrypted || !forwardManager.needsDecryptConfirm(pendingForwards)) {
            // Callbacks are attached before the list goes to ForwardManager.forward, because they
            // carry the countdown that leads to finishForward.
            sendPendingForwards();

            // 加载中...
            showLoadingDialog2();
            forwardManager.forward(pendingForwards);
            // Clearing after hand-off does not affect completion: sendPendingForwards captured the
            // count, and each callback holds its own PendingForward.
            pendingForwards.clear();
            return;
        }
        // 弹出回话加密弹窗
        showEncryptDialog();
        Logger3.log("ForwardCombineSelectHandler", "combineForward show decrypt dialog");
    }

    private void sendPendingForwards() {
        // Each send's callback decrements one counter that starts at count. The last send to
        // finish, whether it succeeds or fails, calls finishForward(count) and passes its own
        // outcome to the external callback. For example, with 3 targets and the failing one
        // finishing last, successCount is 2, finishForward(3) runs and the callback gets
        // onException.
        final int count = pendingForwards.size();
        pendingConversation = null;
        final AtomicInteger integer = new AtomicInteger(count);
        for (int i = 0; i < count; i++) {
            final boolean isFirst = (i == 0);
            final PendingForward pending = pendingForwards.get(i);
            pending.setCallback(new Callback<Message>() {

                @Override
                public void onProgress(Message data, int progress) {
                }

                @Override
                public void onSuccess(Message data) {
                    if (isFirst) {
                        pendingConversation = pending.conversation;
                    }
                    successCount++;
                    ForwardAppendInfo info = pending.appendInfo;
                    // Append info is sent only after a successful forward, and only to that send's
                    // own target conversation.
                    if (ForwardAppendInfo.shouldSend(info) && pending.conversation != null) {
                        new MessageSender(pending.conversation).sendAppendInfo(info);
                    }
                    if (integer.decrementAndGet() == 0) {
                        finishForward(count);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (integer.decrementAndGet() == 0) {
                        finishForward(count);
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                }
            });
        }
    }

    private PendingForward createPendingForward(Conversation conversation, ForwardAppendInfo info) {
        // All targets share the stored message list; only the conversation and the append info
        // differ between them.
        PendingForward pending = new PendingForward(activity, conversation, messages);
        pending.appendInfo = info;
        return pending;
    }

    private void finishForward(int count) {
        // With the gray switch on, a snackbar built from pendingConversation and the count is
        // shown instead of the toast.
        if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
            ForwardSuccessToast.showSnackBar(activity, false, pendingConversation, count);
        } else {
            showResultToast(count);
        }

        // Shared state is reset for the next forward, and the loading dialog shown in sendCombined
        // is dismissed.
        pendingConversation = null;
        successCount = 0;
        dismissLoadingDialog2();

        Intent intent = new Intent("action_message_multi_forward_completed");
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    private void showResultToast(int count) {
        // One or more successes show the success text, for example 2 of 3; the failure text
        // appears only when no send succeeded.
        if (successCount >= count) {
            ActivityUtils.showToast(R.string.msg_forward_success);
        } else if (successCount > 0) {
            ActivityUtils.showToast(R.string.msg_forward_success);
        } else {
            ActivityUtils.showToast(R.string.message_more_forward_failure);
        }
    }

    /**
     * Must be set before the sends finish, since it is read when the last one completes.
     */
    public void setCallback(Callback<Message> callback) {
        this.callback = callback;
    }

    @Override
    protected String getStatEvent() {
        // Reported by reportForwardStat together with the number of forwardable messages.
        return "chat_trans_mergetrans_click";
    }

    @Override
    public String getTag() {
        // Checked by isExcludedByTag against a message's allowed tags.
        return "forward";
    }

    @Override
    public void bindDescription(View view) {

    }

    @Override
    public void bindIcon(ImageView view) {

    }

    @Override
    public void bindLabel(TextView view) {

    }

    @Override
    public int getCount() {
        // Zero makes bindCount leave the view unchanged and return false.
        return 0;
    }
}

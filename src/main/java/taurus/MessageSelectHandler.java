/*
 * Base for actions applied to messages picked in multi-select mode. select hands the picked
 * messages to dispatchForward, which keeps those that are valid for the conversation, not excluded
 * by tag limits and accepted by the subclass's isSupported, sorts them by creation time and
 * reports a stat. If every message was kept it calls forward directly; otherwise it shows the
 * subclass's hint in a dialog whose continue button calls forward with the kept messages. The
 * loading and encryption dialog helpers only send local broadcasts carrying the requested action.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.models.DialogParamsObject;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MessageSelectHandler {

    final Activity   activity;
    final ChatContext2 host;

    /**
     * Optional; CombineForwardHandler calls its onComplete for each broadcast it handles.
     */
    SelectListener listener;

    MessageSelectHandler(Activity activity, ChatContext2 host) {
        this.activity = activity;
        this.host = host;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void select(Conversation conversation, Collection<Message> messages) {
        dispatchForward(conversation, messages);
    }

    final void dispatchForward(final Conversation conversation, Collection<Message> messages) {
        // A null conversation or an empty selection ends here, with no stat and no dialog.
        if (conversation == null || messages == null || messages.size() == 0) {
            return;
        }

        List<Message> canForward = new ArrayList<>();
        List<Integer> unsupportedMsgTypeList = new ArrayList<>();

        for (Message msg: messages) {
            // The three named handler types skip the per-conversation validity check; every other
            // handler needs MessageUtils2.isValidInConversation to pass.
            boolean isValidGroup = (this instanceof DeleteHandler)
                    || (this instanceof ShareHandler)
                    || (this instanceof ScreenshotSelectHandler)
                    || MessageUtils2.isValidInConversation(conversation, msg);
            if (isValidGroup && shouldForward(msg)) {
                canForward.add(msg);
            } else {
                // Only non-null messages with content record their type for the stat; nulls still
                // count as dropped, because the size check below uses the full selection.
                if (msg != null && msg.messageContent() != null) {
                    unsupportedMsgTypeList.add(msg.messageContent().type());
                }
            }
        }

        sortByCreatedAt(canForward);
        // The kept count is reported before any dialog appears, so it is counted even if the user
        // then cancels.
        reportForwardStat(canForward);
        // Any dropped message takes the dialog path: for example, 5 selected with 2 dropped shows
        // the hint, with 3 messages kept.
        if (canForward.size() < messages.size()) {
            // 选中列表中有不适合被转发的消息
            String hint = getUnsupportedHint(messages);
            if (TextUtils.isEmpty(hint)) {
                // 没有提示文案时不处理
                return;
            }
            Map<String, String> params = new HashMap<>(2);
            params.put("unsupported_message_type_list", unsupportedMsgTypeList.toString());
            UserTracker.getStatistics().ctrlClicked("chat_more_nosupport_msg_click", params);
            // When nothing was kept, the dialog is confirm-only and has no cancel button.
            showUnsupportedDialog(conversation, canForward, hint, canForward.size() == 0);
        } else {
            // 可以直接转发
            forward(conversation, canForward);
        }
    }

    protected abstract String getTag();

    public abstract void bindIcon(ImageView view);
    public abstract void bindLabel(TextView view);
    public abstract void bindDescription(View view);

    protected abstract boolean isSupported(Message message);

    /**
     * 处理选中的消息
     * @param conversation 当前会话
     * @param messages 选中的消息
     */
    protected abstract void forward(Conversation conversation, List<Message> messages);

    /**
     * get unsupported hint
     * @param messages 消息列表
     */
    protected abstract String getUnsupportedHint(Collection<Message> messages);

    public abstract void onDestroy();

    /**
     * @return text resource set on the icon view, 0 for none
     */
    protected abstract int getCount();

    /**
     * stat event
     * @return stat event
     */
    String getStatEvent() {
        return null;
    }

    protected void showUnsupportedDialog(final Conversation conversation, final List<Message> messages, String hint, boolean confirm_only) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setMessage(hint);
        builder.setPositiveButton(confirm_only ? R.string.dt_common_i_know : R.string.dt_im_trans_neglect_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UserTracker.getStatistics().ctrlClicked("chat_more_nosupport_msg_ok");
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
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void sortByCreatedAt(List<Message> messages) {
        if (messages == null || messages.size() <= 0) {
            return;
        }
        // Sorts by ascending createdAt; Collections.sort is stable, so messages with equal times
        // keep their selection order.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message msg1, Message msg2) {
                if (msg1.createdAt() > msg2.createdAt()) {
                    return 1;
                } else if (msg1.createdAt() < msg2.createdAt()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Skipped when the subclass gives no event; entries from getStatParams are added after num and
     * can replace it.
     */
    void reportForwardStat(List<Message> messages) {
        final String event = getStatEvent();
        if (TextUtils.isEmpty(event)) {
            return;
        }

        Map<String, String> params = new HashMap<>(4);
        params.put("num", Integer.toString(messages.size()));

        Map<String, String> statParams = getStatParams();
        if (statParams != null) {
            params.putAll(statParams);
        }

        UserTracker.getStatistics().ctrlClicked(event, params);
    }

    Map<String, String> getStatParams() {
        return null;
    }

    /**
     * The requested dialog's confirm and cancel are broadcast as the two actions set here, which
     * CombineForwardHandler's receiver listens for.
     */
    void showEncryptDialog() {
        Intent intent = new Intent("intent_action_show_confirm_dialog");
        DialogParamsObject object = new DialogParamsObject();
        object.titleResId = R.string.chat_forward_dialog_title;
        object.messageResId = R.string.dt_im_forward_encrypt_file_msg;
        object.positiveResId = R.string.dt_im_forward_encrypt_file_yes;
        object.negativeResId = R.string.dt_im_forward_encrypt_file_no;
        object.actionCancel = "intent_action_dialog_cancel";
        object.actionConfirm = "intent_action_dialog_confirm";
        intent.putExtra("intent_key_dialog_params_object", object);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Paired with dismissLoadingDialog2, which sends a separate broadcast to close it.
     */
    void showLoadingDialog2() {
        Logger3.log("MessageSelectHandler", "show loading dialog...");
        Intent intent = new Intent("intent_action_show_loading_dialog");
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    void dismissLoadingDialog2() {
        Logger3.log("MessageSelectHandler", "dismiss loading dialog...");
        Intent intent = new Intent("intent_action_dismiss_loading_dialog");
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Splits a total of 999 over subCount + 1 and clamps the result to 9..50: 10 gives 90, clamped
     * to 50; 30 gives 32; 200 gives 4, raised to 9.
     */
    int getMaxCount(int subCount) {
        final int totalCount = 999;

        final int defaultCount = 50;
        final int lowerBound = 9;
        int unitCount = totalCount / (subCount + 1);
        return Math.max(Math.min(unitCount, defaultCount), lowerBound);
    }

    private boolean shouldForward(Message message) {
        return !isExcludedByTag(message) && isSupported(message);
    }

    /**
     * A message is excluded only when it has a tag limit, this handler's tag is non-empty and
     * limited, the allowed set is non-empty, and the tag is not in that set; a null or empty tag
     * never excludes a message.
     */
    boolean isExcludedByTag(Message message) {
        if (ConversationFilter.hasTagLimit(message)) {
            final String tag = getTag();
            if (!TextUtils.isEmpty(tag) && ConversationFilter.isLimitedTag(tag)) {
                Set<String> tags =  ConversationFilter.getAllowedTags(message);
                if (!CollectionUtils4.isEmpty(tags)) {
                    return !tags.contains(tag);
                }
            }
        }
        return false;
    }

    /**
     * For a null view or a count of zero or less, the view is left untouched and false is
     * returned; otherwise the count is passed to view.setText.
     */
    public boolean bindCount(DtIconFontTextView view) {
        if (view == null) {
            return false;
        }
        int count = getCount();
        if (count <= 0) {
            return false;
        }

        view.setText(count);
        return true;
    }

    public interface SelectListener {
        void onComplete();
    }
}

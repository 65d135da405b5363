/*
 * Runs the recall action picked from a message menu. handle logs a click with the content type,
 * then tries three routes in order. Card, space-file and link types open a recall sheet or a guide
 * dialog. Type 504 with a SpaceLinkDo extra first asks the space interface for permission and
 * recalls if that succeeds. Every other message is recalled directly through
 * message.recallMessage. A progress dialog kept in a field is shown before the last two routes and
 * dismissed in their callbacks. The sheet builder is also kept in a field, so a tap while the
 * sheet is showing is ignored.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.chat.combine.message.recall.RecallTypeEnum;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecallMenuHandler2 implements MenuActionHandler {
    /**
     * The most recently built sheet; its isShowing check stops a second sheet from opening over
     * the first.
     */
    private DtBottomSheetDialogFragment.Builder recallSheet;
    /**
     * Created lazily and reused. The success and error callbacks set it to null after dismissing
     * it, so the next recall builds a fresh dialog.
     */
    private DDProgressDialog progressDialog;

    /**
     * Does nothing at all, not even tracking, unless the context is an Activity and the message is
     * non-null.
     */
    @Override
    public void handle(
            final Context context, final Conversation conversation, final Message message, long datetime,
            ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null || message == null || !(context instanceof android.app.Activity)) {
            return;
        }
        // The type is -1 when the message has no content, so the type-504 space-link route cannot
        // match.
        final int type = (message.messageContent() != null ? message.messageContent().type() : -1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("attachmentsType", String.valueOf(type));
        ReplyTracker.track(conversation, "more_return_click", map);
        // When the sheet or guide route takes the message, handle returns before any progress
        // dialog appears.
        if (handleRecall(context, conversation, message, type)) {
            return;
        }
        // Shown before the space-link permission request starts; recallMessage calls
        // showProgressDialog again, which just reuses this dialog.
        showProgressDialog(context);
        if (this.recallSpaceLink(context, conversation, message, type)) {
            return;
        }
        recallMessage(context, conversation, message, type);
    }

    private boolean handleRecall(final Context context, final Conversation conversation,
                                 final Message message, int type) {
        // Returning false lets handle fall through to the progress dialog and the direct recall.
        if (!(context instanceof android.app.Activity) || conversation == null) {
            return false;
        }
        final String conversationId = conversation.conversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // Decided from the type alone. It stays true even if the sheet or guide declines to show,
        // so the direct recall does not run as well.
        boolean handled = MessageUtils2.isCardType(type) ||
                MessageUtils2.isSpaceFileType(type) || MessageUtils2.isLinkType(type);
        if (handled) {
            // Managed conversations get the two-option sheet; all others go straight to the guide
            // dialog.
            if (ConversationPermissions.isManagedConversation(conversation)) {
                showRecallSheet(context, conversationId, message);
            } else {
                showRecallGuide(context, conversationId, message);
            }
        }
        return handled;
    }

    private void showRecallSheet(final Context context, final String conversationId, final Message message) {
        if (recallSheet != null && recallSheet.isShowing()) {
            return;
        }
        // The sheet needs the chat activity's fragment manager, so any other context only logs the
        // refusal.
        if (!(context instanceof com.alibaba.android.dingtalkim.activities.ChatMsgActivity)) {
            Logger3.info("MenuRecallHandler", "activity is not chat msg activity.");
            return;
        }

        com.alibaba.android.dingtalkim.activities.ChatMsgActivity chatMsgActivity =
                (com.alibaba.android.dingtalkim.activities.ChatMsgActivity) context;

        // The list order fixes the click indexes: 0 is the only-self item and 1 is the
        // aggregated-card item, matching the switch below.
        List<DtActionSheetItemBuilder> items = new ArrayList<DtActionSheetItemBuilder>(2);
        DtActionSheetItemBuilder onlySelfItem = new DtActionSheetItemBuilder(chatMsgActivity).setIcon(
                new HeadlineTextStyle()).setTitle(
                AppResources9.StringIds.dt_recall_only_self_msg);
        DtActionSheetItemBuilder wholeItem = new DtActionSheetItemBuilder(chatMsgActivity).setIcon(new CardRecallHelper.AggregatedCardItem()).setTitle(
                AppResources9.StringIds.dt_recall_aggregated_card_messages).setSubtitle(AppResources9.StringIds.dt_recalled_group_member_cannot_see_message);
        items.add(onlySelfItem);
        items.add(wholeItem);

        recallSheet = new DtBottomSheetDialogFragment.Builder(chatMsgActivity,
                chatMsgActivity.getSupportFragmentManager());
        recallSheet.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 goes through the guide, which ends in a normal recall; index 1 asks for
                // confirmation before the aggregated recall; other values do nothing.
                switch (which) {
                    case 0:
                        showRecallGuide(context, conversationId, message);
                        break;
                    case 1:
                        CombineMsgRecallUtil2.confirmRecall(context, conversationId, message);
                        break;
                }
            }
        }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger3.info("MenuRecallHandler", "onCancel dialog.");
            }
        });
        recallSheet.show();
    }

    private void recallMessage(final Context context, Conversation conversation, final Message message, final int eMessageType) {
        // Dismisses first so that a dialog opened by handle does not stay up when this guard stops
        // the recall.
        if (context == null || message == null || !(context instanceof android.app.Activity)) {
            dismissProgressDialog();
            return;
        }
        showProgressDialog(context);
        // Content type 1600 also records a separate tracking event before the recall.
        if (eMessageType == 1600) {
            EventTracker.track("im_ding_card_recall");
        }
        // The callback is passed through the EVENTBUTLER artifact's newCallback together with the
        // Activity before it reaches recallMessage.
        message.recallMessage(((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Dismissing and then clearing the field means the next recall creates a
                        // new dialog instead of reusing this one.
                        dismissProgressDialog();
                        progressDialog = null;
                        // The tip shown after success depends on whether DingMessageUtils says the
                        // message can be recalled as a ding.
                        if (DingMessageUtils.canRecallDing(message)) {
                            CombineMsgRecallUtil2.showRecallTip(context);
                        } else {
                            CombineMsgRecallUtil2.showShieldTip(context);
                        }
                        CardRecallHelper.onRecalled(message, (Activity) context);
                    }

                    @Override
                    public void onProgress(Void aVoid, int i) {
                    }

                    @Override
                    public void onException(String s, String s1) {
                        dismissProgressDialog();
                        progressDialog = null;
                        // On failure, the error code and text from the engine are dropped and only
                        // a generic failure toast is shown.
                        ActivityUtils.showToast(AppResources9.StringIds.msg_recall_failed);
                    }
                }, Callback.class, (Activity) context));
    }

    private boolean recallSpaceLink(final Context context, final Conversation conversation, final Message message, final int type) {
        // Each check that fails returns false, so handle goes on to recallMessage with the
        // progress dialog already showing.
        if (type != 504) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            return false;
        }
        if (conversation == null) {
            return false;
        }
        if (message == null) {
            return false;
        }
        // The recall is routed through the space permission check only when the message's
        // third-party extra is a SpaceLinkDo.
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        if (!(thirdPartyDo instanceof SpaceLinkDo)) {
            return false;
        }
        SpaceLinkDo linkDo = (SpaceLinkDo) thirdPartyDo;
        // On success, onDataReceived runs the ordinary recallMessage with the same arguments, so
        // the recall happens only after permission is granted.
        SpaceInterface.getInterfaceImpl().recallPermissionForSpaceLink(
                (Activity) context, linkDo, conversation,
                UserTracker.<DataCallback2>wrap(new DataCallback2<Object>() {
                    @Override
                    public void onDataReceived(Object data) {
                        recallMessage(context, conversation, message, type);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        // Progress events carry string tags that show or hide the loading dialog;
                        // any other payload is ignored.
                        if (!(data instanceof String)) {
                            return;
                        }
                        String tag = (String) data;
                        if (TextUtils.equals("showLoadingDialogOfRecallSpaceLink", tag)) {
                            showProgressDialog(context);
                        } else if (TextUtils.equals("dismissLoadingDialogOfRecallSpaceLink", tag)) {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        dismissProgressDialog();
                        progressDialog = null;
                        // Unlike the direct recall failure, this toast shows the error code and
                        // message returned by the permission check.
                        ActivityUtils.showToast(errorCode, errorMessage);
                    }
                }, DataCallback2.class, (Activity) context));
        // Returns true as soon as the asynchronous request starts, so handle does not also call
        // recallMessage.
        return true;
    }

    /**
     * Reuses the existing dialog, showing it again if it is hidden, even when a different context
     * is passed. A new dialog is built only when the field is null and a context is given.
     */
    private void showProgressDialog(Context context) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }
        if (context == null) {
            return;
        }
        progressDialog = new DDProgressDialog(context);
        progressDialog.setMessage(AppContext2.getInstance().getApplication().getString(AppResources9.StringIds.msg_recalling));
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    /**
     * Keeps the instance in the field, so a later showProgressDialog shows the same dialog again.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The guide appears only once. The preference flag is stored right after the dialog is shown,
     * even if the user then cancels it. So a first call shows the confirm dialog, and every later
     * call recalls with NORMAL_RECALL straight away.
     */
    private void showRecallGuide(final Context context, final String conversationId,
                                 final Message message) {
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }

        if (PreferenceStore.getBoolean("pre_key_combine_msg_recall_guide", false)) {
            CombineMsgRecallUtil2.recallCombineMessage(context, conversationId, message, RecallTypeEnum.NORMAL_RECALL);
            return;
        }

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setTitle(AppResources9.StringIds.dt_combine_mag_recall_dialog_title);
        builder.setMessage(AppResources9.StringIds.dt_combine_msg_recall_dialog_20_message);
        builder.setPositiveButton(AppResources9.StringIds.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CombineMsgRecallUtil2.recallCombineMessage(context, conversationId, message, RecallTypeEnum.NORMAL_RECALL);
            }
        });
        builder.setCancelable(true);
        builder.create().show();
        PreferenceStore.putBoolean("pre_key_combine_msg_recall_guide", true);
    }
}

/*
 * Recalls, in one MessageService.recallMessageBatch request, the normal messages held in a
 * combined message's CombineBox, either as a normal recall or, through confirmRecall, as a
 * GROUP_LEADER_OR_ADMIN recall. recallCombineMessage collects up to 20 eligible ids with
 * getRecallMessageIds and shows the shared progress dialog. Its callback hides that dialog, marks
 * shielded messages locally, shows a one-time explanatory dialog and toasts the result.
 * Eligibility depends on the recall type: a normal recall uses canRecall(), and other types use a
 * server-time window read from the tenant_config msg_shield_duration setting. The static
 * progressDialog is shared state, so showProgress and dismissProgress pair up around each request.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.chat.combine.message.recall.RecallTypeEnum;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombineMsgRecallUtil2 {

    /**
     * One dialog is shared by every call. showProgress reuses it while it is held, and
     * dismissProgress hides it and clears it.
     */
    private static DDProgressDialog progressDialog;

    /**
     * The recall callback calls this to clear the shared dialog, so the next showProgress builds a
     * new one.
     */
    static void hideProgress(){
        dismissProgress();
    }


    /**
     * Returns null when the message has no CombineBox or the box has no normal messages. Otherwise
     * it returns a list, possibly empty, of at most 20 positive message ids. The caller treats
     * null and empty alike and sends nothing.
     */
    private static List<Long> getRecallMessageIds(Message selectedMessage, RecallTypeEnum recallTypeEnum){
        CombineBox combinedModel = CombineMsgUtils.getCombineBox(selectedMessage);
        if (combinedModel == null) {
            Logger3.log("CombineMsgRecallUtil", "[getCallRecallMessages] combinedModel is null");
            return null;
        }
        List<Message> allItems = combinedModel.getNormalMessages();
        if (CollectionUtils4.isEmpty(allItems)) {
            Logger3.log("CombineMsgRecallUtil", "[getCallRecallMessages] allItems is null or size=0");
            return null;
        }
        // The list is reversed in place before scanning, so the scan and the 20-id cap start from
        // what was the last element.
        Collections.reverse(allItems);
        List<Long> messageIdList = new ArrayList<Long>(20);
        long duration = getShieldDurationMillis();  //需要在端上判断多少时间内可以屏蔽！！
        for (Message msg : allItems) {
            if (msg == null) {
                continue;
            }
            // A normal recall relies on each message's own canRecall(). Other recall types ignore
            // it and use only the age window checked in the else branch.
            if (recallTypeEnum == RecallTypeEnum.NORMAL_RECALL) {
                if (!msg.canRecall()) {
                    continue;
                }

                long messageId = msg.messageId();
                // Ids of 0 or below are skipped in both branches and never count toward the cap.
                if (messageId > 0) {
                    messageIdList.add(messageId);
                }
            }else{
                if (isWithinShieldDuration(msg,duration)) {
                    long messageId = msg.messageId();
                    // The shield mark is set in onSuccess, once the server has shielded the ids.
                    if (messageId > 0) {
                        messageIdList.add(messageId);
                    }
                }
            }
            // The cap is checked after each message is handled, so the list stops at exactly 20
            // ids. For example, with 35 eligible messages only the first 20 scanned are sent.
            if (messageIdList.size() >= 20) {
                break;
            }
        }
        return messageIdList;
    }

    /**
     * A message qualifies when its age against server time is within duration, inclusive. With a
     * duration of 60000 ms, a message created 60000 ms before server time qualifies, and one
     * created 60001 ms before does not.
     */
    private static boolean isWithinShieldDuration(Message message,long duration ){
        long curTime = ImageUrlUtils.getServerTime();
        if(curTime - message.createdAt() <= duration){
            return true;
        }else{
            return  false;
        }

    }

    /**
     * Returns the shield window in milliseconds. Without a ConfigService the window is
     * Long.MAX_VALUE, so every message with a non-negative age passes. Otherwise the default
     * string 9223372036854775 is used, and that value is also kept if parsing throws; times 1000
     * it is 9223372036854775000 ms, which still fits in a long.
     */
    private static long getShieldDurationMillis(){
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if(configService == null){
            return Long.MAX_VALUE;
        }
        long result = 9223372036854775L;
        try {
            String resultStr = configService.readString("tenant_config",
                    "msg_shield_duration", String.valueOf(9223372036854775L));
            result = Long.parseLong(resultStr);
        } catch (Exception e) {
            //ignore
        }
        // The configured value is in seconds; for example, "3600" becomes 3600000 ms.
        return result * 1000;
    }

    /**
     * Returns at once when there are no ids to send, so an empty combined message shows no
     * progress dialog.
     */
    public static void  recallCombineMessage(final Context context, final String conversationId,
                                                   final Message selectedMessage, final RecallTypeEnum recallTypeEnum) {
        final List<Long> messageIdList = getRecallMessageIds(selectedMessage,recallTypeEnum);
        if (CollectionUtils4.isEmpty(messageIdList)) {
            Logger3.log("CombineMsgRecallUtil", "[CombineMsgRecallUtil] recallCombineMsg messageIdList is empty");
            return;
        }
        // The dialog is shown before the request and hidden in both onSuccess and onException, so
        // either outcome clears the shared dialog.
        showProgress(context);
        Callback callback = new Callback<List<Long>>() {
            @Override
            public void onProgress(List<Long> data, int progress) {
            }

            @Override
            public void onSuccess(List<Long> data) {
                hideProgress();
                // For shield-type recalls, data holds the ids returned by the server. The
                // CombineBox is fetched again, and each inner message whose id appears in data
                // gets message_is_shield set to "1" in its local extension.
                if (recallTypeEnum != RecallTypeEnum.NORMAL_RECALL && !CollectionUtils4.isEmpty(data)) {
                    CombineBox box = CombineMsgUtils.getCombineBox(selectedMessage);
                    List<Message> items = box == null ? null : box.getNormalMessages();
                    if (items != null) {
                        for (Message msg : items) {
                            if (msg != null && data.contains(msg.messageId())) {
                                msg.updateLocalExtension("message_is_shield", String.valueOf(1));
                            }
                        }
                    }
                }
                // The explanatory dialog is chosen by recall type. It is attempted even when data
                // is empty, before the toast that reports failure or the count.
                if(recallTypeEnum == RecallTypeEnum.NORMAL_RECALL){
                    showRecallTip(context);
                }else{
                    showShieldTip(context);
                }
                // An empty result counts as failure. Otherwise the toast includes the number of
                // ids returned; for example, three recalled ids fill the template with "3".
                if (CollectionUtils4.isEmpty(data)) {
                    ActivityUtils.showToast(AppResources9.StringIds.msg_recall_failed);
                } else {
                    String tip = ResourceUtils.getInstance().getString(AppResources9.StringIds.dt_combine_msg_recall_tip_AT
                            , String.valueOf(data.size()));
                    ActivityUtils.showToast(tip);
                }
            }

            @Override
            public void onException(String code, String reason) {
                hideProgress();
                ActivityUtils.showToast(AppResources9.StringIds.msg_recall_failed);
                Logger3.log("CombineMsgRecallUtil", StringUtils3.join(new String[]{"[CombineMsgRecallUtil] recallCombineMsg exception code = ", code, ", reason = ", reason}));
            }
        };
        // The callback is wrapped for event tracking, and recallMessageBatch receives the wrapped
        // callback. The cast here requires context to be an Activity.
        callback = UserTracker.getEventButler().newCallback(callback, Callback.class, (Activity) context);
        final MessageService messageService = IMEngine.getIMService(MessageService.class);
        // recallTypeEnum.typeValue() tells the server which kind of recall to run on the same id
        // list.
        messageService.recallMessageBatch(conversationId, messageIdList, recallTypeEnum.typeValue(), callback);
    }



    /**
     * Shows the shield explanation at most once, guarded by the pref_key_shield preference. Unlike
     * showRecallTip it has no default duration. A missing ConfigService or an empty or non-numeric
     * msg_shield_duration shows nothing and leaves the flag unset, so a later success can still
     * show the dialog.
     */
    static void showShieldTip(Context context) {
        if (context == null) {
            return;
        }
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return;
        }
        String result = configService.readString("tenant_config", "msg_shield_duration", "");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        long duration = 0L;
        try {
            duration = Long.parseLong(result);
        } catch (Exception e) {
            return;
        }
        boolean shown = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(),"pref_key_shield",
                false);
        if (!shown) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            String  tip = context.getResources().getString(AppResources9.StringIds.msg_recall_success,formatDuration(context,duration));
            builder.setMessage(tip);
            builder.setPositiveButton(AppResources9.StringIds.sure,null);
            builder.create().show();
            PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "pref_key_shield", true);
        }
    }

    /**
     * Shows the recall explanation once, guarded by the pref_key_recalled preference, using
     * msg_recall_duration in seconds. A missing ConfigService or a non-numeric value keeps the
     * default of 86400 seconds, which formatDuration renders as 24 hours.
     */
    static void showRecallTip(Context context) {
        if (context == null) {
            return;
        }
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        long result = 86400;
        if(configService != null){
            String resultStr = configService.readString("tenant_config",
                    "msg_recall_duration", "86400");
            try {
                result = Long.parseLong(resultStr);
            } catch (Exception e) {
                //ignore
            }
        }
        boolean shown = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(),"pref_key_recalled",
                false);
        if (!shown) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            String  tip = context.getResources().getString(AppResources9.StringIds.msg_recall_success,formatDuration(context,result));
            builder.setMessage(tip);
            builder.setPositiveButton(AppResources9.StringIds.sure,null);
            builder.create().show();
            PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "pref_key_recalled", true);
        }
    }


    /**
     * Raises values below 60 to 60, then picks the first unit whose upper bound the value does not
     * exceed and divides with integer division. For example, 30 becomes 60 and gives 1 minute,
     * 5400 gives 1 hour, and 864000 gives 10 days. Months count as 30 days and years as 365 days.
     */
    private static String formatDuration(Context context,long duration) {
        //过小的配置强行改为1分钟
        duration = Math.max(duration, 60L);
        if (duration <= 3600L) {
            return context.getString(AppResources9.StringIds.duration_min, duration / 60L);
        }
        if (duration <= 86400L) {
            return context.getString(AppResources9.StringIds.duration_hour, duration / 3600L);
        }
        if (duration <= 2592000L) {
            return context.getString(AppResources9.StringIds.duration_day, duration / 86400L);
        }
        if (duration <= 31536000L) {
            return context.getString(AppResources9.StringIds.duration_month, duration / 2592000L);
        }
        return context.getString(AppResources9.StringIds.duration_year, duration / 31536000L);
    }

    /**
     * A held dialog is reused and re-shown if hidden, without checking that its activity is still
     * alive. A new dialog is built only for a live activity and is not cancelable, so it stays
     * until dismissProgress runs.
     */
    private static void showProgress(Context activity){
        if(progressDialog != null){
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }

        if (!ActivityUtils.isActivityAlive(activity)) return;
        progressDialog = new DDProgressDialog(activity);
        progressDialog.setMessage(AppContext2.getInstance().getApplication().getString(AppResources9.StringIds.msg_recalling));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The reference is cleared even when the dialog is not showing, so the next showProgress
     * creates a fresh dialog bound to the current activity.
     */
    private static void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    /**
     * Asks for confirmation and, on the positive button, starts a GROUP_LEADER_OR_ADMIN recall.
     * That type takes the age-window path in getRecallMessageIds rather than canRecall(). A
     * context that is not a live activity gets no dialog.
     */
    public static void confirmRecall(final Context context, final String convId, final Message selectedMessage) {
        if (!ActivityUtils.isActivityAlive(context)) return;
        DDAppCompatAlertDialog.Builder dialogBuilder = new DDAppCompatAlertDialog.Builder(context);
        dialogBuilder.setTitle(AppResources9.StringIds.dt_recall_aggregated_card_messages);
        dialogBuilder.setMessage(AppResources9.StringIds.dt_recalled_20_group_member_cannot_see_message);
        dialogBuilder.setPositiveButton(AppResources9.StringIds.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recallCombineMessage(context, convId, selectedMessage,RecallTypeEnum.GROUP_LEADER_OR_ADMIN);
            }
        });
        dialogBuilder.setCancelable(true);
        dialogBuilder.create().show();
    }

}

/*
 * Recalls the messages inside a combined card in one batch request, and builds the tip shown after
 * such a card's messages have been recalled. showRecallConfirm asks the user and then calls
 * recallCombineMsg as a group owner or admin. recallCombineMsg collects up to 20 message ids from
 * the card's box through getRecallableIds, shows a non-cancelable progress dialog, sends the batch
 * and reports the recalled count or a failure in a toast. getAllMsgRecalledTip picks the message
 * with the latest recall or shield time and, by its shield status, either names the recalling user
 * with a count or returns the fixed owner/admin tip through the callback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.chat.combine.message.recall.RecallTypeEnum;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import taurus.ResourceIds.AltStringIds;

/**
 * 消息聚合卡片撤回的工具类。
 * 撤回应该返回成功撤回的消息的列表
 */

public class CombineMsgRecallUtil {

    /**
     * 组装批量撤回请求参数：逆序后取前 20 条可撤回的普通消息 ID。
     *
     * @param msg     聚合卡片消息，从中取被聚合的消息组
     */
    private static List<Long> getRecallableIds(Message msg, RecallTypeEnum typeEnum) {

        // 获取聚合卡片内的消息组
        CombineBox combinedModel = CombineMsgUtils.getCombineBox(msg);

        // Returns null, not an empty list, when the card has no box or no normal messages;
        // recallCombineMsg treats null and empty alike.
        if (combinedModel == null) {
            Logger.info("CombineMsgRecallUtil", "[getCallRecallMessages] combinedModel is null");
            return null;
        }
        List<Message> allItems = combinedModel.getNormalMessages();
        if (CollectionUtils.isNullOrEmpty(allItems)) {
            Logger.info("CombineMsgRecallUtil", "[getCallRecallMessages] allItems is null or size=0");
            return null;
        }

        // 逆序
        Collections.reverse(allItems);
        //组装批量撤回请求参数：取前 20 条消息 ID
        List<Long> messageIdList = new ArrayList<>(20);
        for (Message messageItem : allItems) {

            if (messageItem == null) {
                continue;
            }

            // 正常撤回，需要判断是否能撤回
            if (typeEnum == RecallTypeEnum.NORMAL_RECALL) {
                if (messageItem.canRecall()) {
                    long normalMsgId = messageItem.messageId();
                    if (normalMsgId > 0) {
                        messageIdList.add(normalMsgId);
                    }
                }
            } else {
                    //否则这里属于群主、管理员的特殊撤回，直接将聚合卡片内的消息组放入集合
                    long normalMsgId = messageItem.messageId();
                    if (normalMsgId > 0) {
                        messageIdList.add(normalMsgId);
                    }
                }

            // Stops once 20 ids are collected; with 30 eligible messages, only the 20 nearest the
            // end of the box's list are sent.
            if (messageIdList.size() >= 20) {
                break;
            }
        }

        return messageIdList;
    }


    public static void recallCombineMsg(final Context context, String cid, Message cardMsg, RecallTypeEnum typeEnum) {

        // step 1：获取要撤回的消息 id 集合
        List<Long> messageIdList = getRecallableIds(cardMsg, typeEnum);

        if (CollectionUtils.isNullOrEmpty(messageIdList)) {
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] recallCombineMsg messageIdList is empty");
            return;
        }

        // May be null when the context is no longer valid; dismissDialog accepts null, so the
        // request still goes out without a dialog.
        final DDProgressDialog progressDialog = showProgressDialog(context);

        // The callback is wrapped by the event tracker's newCallback together with the context
        // cast to Activity, and recallMessageBatch receives the wrapped callback.
        Callback<List<Long>> pCallback = UserTracker.getEventButler().newCallback(
                new Callback<List<Long>>() {
                    public void onProgressUpdate(List<Long> task, int progress) {
                    }

                    @Override
                    public void onProgress(List<Long> task, int progress) {
                        onProgressUpdate(task, progress);
                    }

                    @Override
                    public void onSuccess(List<Long> result) {
                        showRecallResult(result);
                    }

                    public void showRecallResult(List<Long> result) {
                        dismissDialog(progressDialog);

                        // An empty or null result is shown as a failure; otherwise the toast
                        // reports the number of returned ids, for example 12 for twelve recalled
                        // messages.
                        if (CollectionUtils.isNullOrEmpty(result)) {
                            // 撤回失败
                            ActivityUtils.showToast(AltStringIds.msg_recall_failed);
                        } else {
                            // 撤回成功
                            ActivityUtils.showToast(
                                    ResourceUtils.getContext().getString(AltStringIds.dt_combine_msg_recall_tip_AT, String.valueOf(result.size()))
                            );

                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        dismissDialog(progressDialog);

                        // handleSpecialCode returns true when it has already dealt with the code;
                        // only otherwise is the generic failure toast shown.
                        if (!SpecialCodeUtils.handleSpecialCode(code, reason)) {
                            ActivityUtils.showToast(AltStringIds.msg_recall_failed);
                        }

                        Logger.info("CombineMsgRecallUtil", StringUtils.join(
                                "[CombineMsgRecallUtil] recallCombineMsg exception code = ", code,
                                ", reason = ", reason
                        ));
                    }
                },
                Callback.class, (Activity) context);

        IMEngine.getIMService(MessageService.class).recallMessageBatch(cid,
                messageIdList,
                typeEnum.typeValue(),
                pCallback);

    }

    /**
     * 创建并展示一个进度条
     *
     * @param context Context
     * @return 进度条Dialog
     */
    private static DDProgressDialog showProgressDialog(Context context) {
        // context 无效时不显示 progressDialog
        if (!ActivityUtils.isValid(context)) {
            return null;
        }
        DDProgressDialog progressDialog = new DDProgressDialog(context);
        progressDialog.setMessage(AppContext2.getInstance().getApplication().getString(AltStringIds.msg_recalling));
        // Not cancelable, so the dialog stays up until the callback dismisses it on success or
        // exception.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Accepts null and an already dismissed dialog, since showProgressDialog may not have created
     * one.
     */
    private static void dismissDialog(DDProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取聚合卡片内消息被撤回后的提示语，
     * 以撤回或屏蔽时间最晚的消息决定提示内容。
     */
    public static void getAllMsgRecalledTip(Conversation conversation, List<Message> msgList, final Callback<String> callback) {
        // step 1：校验请求参数
        if (CollectionUtils.isNullOrEmpty(msgList)) {
            CallbackUtils.onException(callback, "400", "msgList is empty");
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getAllMsgRecalledTip msgList is empty");
            return;
        }

        // step 2：取撤回或屏蔽时间最晚的消息
        long latestRecallTs = 0;
        Message latestRecalledMsg = null;

        for (Message localItem : msgList) {
            if (localItem != null && localItem.senderId() > 0) {

                Map<String, String> remoteExt = localItem.extension();
                if (remoteExt != null && remoteExt.size() > 0) {
                    long recallTs = NumberUtils.parseLong(remoteExt.get("recallMessageTime"));
                    long shieldTs = NumberUtils.parseLong(remoteExt.get("shieldMessageTime"));
                    // An entry is skipped only when both its recall and shield times are below the
                    // best so far, so a later entry with an equal time wins. Example: A(recall
                    // 100), B(shield 150), C(recall 120) gives 100 after A and 150 after B, and C
                    // is skipped, so B is chosen. When both times are 0 and the best is still 0,
                    // the strict test does not skip, so that entry is taken.
                    if (recallTs < latestRecallTs && shieldTs < latestRecallTs) {
                        continue;
                    }

                    // get latest recall or shield timestamp.
                    latestRecallTs = Math.max(recallTs, shieldTs);
                    latestRecalledMsg = localItem;
                }
            }
        }

        // Reached when no entry had a positive sender id and a non-empty extension map.
        if (latestRecalledMsg == null) {
            CallbackUtils.onException(callback, "400", "latestRecalledMsg is null");
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getAllMsgRecalledTip latestRecalledMsg is null");
            return;
        }

        // step 3：根据最新撤回的消息，返回 提示语。
        List<Long> senderIdList = Collections.singletonList(latestRecalledMsg.senderId());

        RecallTypeEnum typeEnum = getRecallType(latestRecalledMsg);

        if (typeEnum == RecallTypeEnum.NORMAL_RECALL) {
            getDisplayTipByUserRecall(conversation, msgList, senderIdList, callback);
        } else {
            notifyGroupOwnerRecalled(callback);
        }

    }

    /**
     * 根据撤回人 uid 等信息，回调撤回提示语
     */
    private static void getDisplayTipByUserRecall(Conversation conversation, List<Message> msgList, List<Long> uidList, final Callback<String> callback) {
        // Each failed check below reports code 400 through the callback and stops.
        if (CollectionUtils.isNullOrEmpty(uidList) || CollectionUtils.isNullOrEmpty(msgList)) {
            CallbackUtils.onException(callback, "400", "uidList or msgList is empty");
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getDisplayTipByUserRecall uidList or msgList is empty");
            return;
        }

        if (conversation == null) {
            CallbackUtils.onException(callback, "400", "conversation is empty");
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getDisplayTipByUserRecall conversation is empty");
            return;
        }

        // Only the first uid is used; getAllMsgRecalledTip passes a single-element list.
        final Long uid = uidList.get(0);

        if (uid <= 0) {
            CallbackUtils.onException(callback, "400", "uid <= 0");
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getDisplayTipByUserRecall uid  <= 0");
            return;
        }

        // Counts every message in msgList from that sender, not only the one chosen as latest; for
        // example, three messages from the uid produce the plural tip with "3".
        final int recalledNum = countSentBy(msgList, uid);

        if (recalledNum <= 0) {
            CallbackUtils.onException(callback, "400", "recalledNum <= 0");
            Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getDisplayTipByUserRecall recalledNum  <= 0");
            return;
        }


        ConversationUtils2.getUserNames(conversation, uidList, new Callback<Map<Long, String>>() {
            public void onProgressUpdate(Map<Long, String> nameMap, int progress) {

            }

            @Override
            public void onProgress(Map<Long, String> nameMap, int progress) {
                onProgressUpdate(nameMap, progress);
            }

            @Override
            public void onSuccess(Map<Long, String> nameMap) {
                buildTip(nameMap);
            }

            public void buildTip(Map<Long, String> nameMap) {
                // The looked-up name is replaced by the localized "you" string when the uid is the
                // current user, so that user is not shown by name.
                String name = nameMap.get(uid);
                if (uid == AppContext2.getInstance().getAppDelegate().getCurrentUid()) {
                    name = ResourceUtils.getString(AltStringIds.dt_common_you);
                }

                if (TextUtils.isEmpty(name)) {
                    CallbackUtils.onException(callback, "400", "name is empty");
                    Logger.info("CombineMsgRecallUtil", "[CombineMsgRecallUtil] getDisplayTipByUserRecall name is empty");
                    return;
                }

                // A count of exactly one selects the singular string; any larger count uses the
                // plural string with the count passed as text.
                String tip = (recalledNum == 1) ?
                        ResourceUtils.getContext().getString(AltStringIds.dt_username_recalled_one_message, name) :
                        ResourceUtils.getContext().getString(AltStringIds.dt_username_recalled_messages, name, String.valueOf(recalledNum));

                CallbackUtils.onSuccess(callback, tip);
            }

            @Override
            public void onException(String code, String reason) {
                Logger.info("CombineMsgRecallUtil", new String[]{"[CombineMsgRecallUtil] getDisplayTipByUserRecall failed, code=", code, ",reason=", reason});
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    /**
     * Null entries are skipped; an empty list gives 0, which the caller reports as an error.
     */
    private static int countSentBy(List<Message> msgList, long uid) {
        int count = 0;
        for (Message msg : msgList) {
            if (msg != null && msg.senderId() == uid) {
                count++;
            }
        }
        return count;
    }


    //群主、管理员撤回
    private static void notifyGroupOwnerRecalled(final Callback<String> callback) {
        CallbackUtils.onSuccess(callback, ResourceUtils.getString(AltStringIds.dt_group_owner_or_admin_recalled_card_message));
    }

    /**
     * Any non-zero shield status counts as an owner or admin action, whatever the recall status
     * is.
     */
    private static RecallTypeEnum getRecallType(Message localItem) {
        if (localItem.shieldStatus() != 0) {
            return RecallTypeEnum.GROUP_LEADER_OR_ADMIN;
        }
        return RecallTypeEnum.NORMAL_RECALL;
    }


    /**
     * Does nothing when the context is invalid. Confirming starts recallCombineMsg with the
     * owner/admin type, which skips the canRecall filter; cancelling the dialog sends nothing.
     */
    public static void showRecallConfirm(final Context context, final String cid, final Message cardMsg) {

        if (!ActivityUtils.isValid(context)) {
            return;
        }

        DDAppCompatAlertDialog.Builder dialogBuilder = new DDAppCompatAlertDialog.Builder(context);

        dialogBuilder.setTitle(AltStringIds.dt_recall_aggregated_card_messages);
        dialogBuilder.setMessage(AltStringIds.dt_recalled_20_group_member_cannot_see_message);

        dialogBuilder.setPositiveButton(AltStringIds.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recallCombineMsg(context, cid, cardMsg, RecallTypeEnum.GROUP_LEADER_OR_ADMIN);
            }
        });
        dialogBuilder.setCancelable(true);

        dialogBuilder.create().show();
    }
}

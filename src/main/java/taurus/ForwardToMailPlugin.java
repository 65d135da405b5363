/*
 * Offers a forward-to-mail header item; on click it resolves the messages to forward, opens the
 * mail compose page with them, then finishes the activity after a short delay. canForwardToMail
 * gates the item on restriction, the email-send flag, forward mode, time stamp, source message and
 * message id, and createItem also requires the mail-transfer switch. forwardToMail takes messages
 * from one of three sources, in order. These are the context's source message, a message fetched
 * asynchronously by id, or a batch taken from MergeForwardCache by time stamp. Asynchronous
 * callbacks check that the activity is still alive before showing any UI.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public class ForwardToMailPlugin extends ForwardHeaderPlugin {
    private AdaptiveGridLayout.GridItem mailItem;
    private boolean fromEmailSend = false;
    private Message srcMessage;
    private String messageId;
    private int forwardMode;
    /**
     * Zero means the extra was absent; canForwardToMail needs a positive value for modes 2, 3 and
     * 4.
     */
    private long timeStamp = 0l;

    @Override
    public void onInit() {
        forwardMode = IntentExtras.getInt(intent,"intent_key_im_forward_mode",0);
        messageId = IntentExtras.getString(intent, "message_id");
        timeStamp = intent.getLongExtra("intent_key_time_stamp",0l);

        srcMessage = context.mSrcMessage;
        fromEmailSend = context.mFromEmailSend;
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean groupOnly) {
        // The item needs all three: not group-only, forwarding allowed, and the switch enabled.
        if(!groupOnly && canForwardToMail() && ImSwitchUtils.transferToDingMailEnabled()) {
            if(mailItem == null)
                mailItem = buildItem(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_transmit_to_mail), ResourceUtils.getString(ResourceIds.AltStringIds.icon_XDS_Mail), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardToMail();
                    }
                });
            return mailItem;
        } else
            return null;
    }

    private void forwardToMail() {
        UserTracker.getInstance().ctrlClicked("forward_page_mail");
        if (forwardMode == 5) {
            UserTracker.getInstance().ctrlClicked("mail_chat2_cmail");
        }
        // Parsed once and captured by the callbacks below; only a value above 0 selects the
        // fetch-by-id path.
        long msgId = NumberUtils.parseLong(messageId);

        // A source message from the context wins, and its own conversation is passed to the
        // compose page.
        if(srcMessage != null) {
            // 单条消息open cloud mail
            List<Message> msgList = new ArrayList<>();
            msgList.add(srcMessage);
            MailInterface.getInterfaceImpl().nav2WriteMail(activity, msgList.get(0).conversation(), msgList);
            finishDelayed();
        } else if(msgId > 0) {
            // The conversation id is looked up through IntentExtras first, then read directly from
            // the extras bundle as a fallback.
            String cid = IntentExtras.getString(intent, "conversation_id");
            if(TextUtils.isEmpty(cid)) {
                Bundle bd = intent.getExtras();
                if(bd != null){
                    cid = bd.getString("conversation_id");
                }
            }
            // Without a conversation id the path traces, toasts and returns without finishing, so
            // the user stays on the page.
            if(TextUtils.isEmpty(cid)) {
                TraceUtil.recordTrace("im", null, " forward cmail cid null");
                ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.im_encrypt_message_forward_error));
                return;
            }
            ConversationService cs = IMEngine.getIMService(ConversationService.class);
            // Two chained async steps follow: fetch the conversation by cid, then the message by
            // msgId within it. Every failure toasts without finishing; only success calls
            // finishDelayed.
            cs.getConversation(new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation conv) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    if(conv != null) {
                        conv.getMessage(msgId, new Callback<Message>() {
                            @Override
                            public void onSuccess(Message msg) {
                                if (!ActivityUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                if (msg == null) {
                                    TraceUtil.recordTrace("im", null, "forward cmail get msg null");
                                    ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.im_encrypt_message_forward_error));
                                    return;
                                }
                                List<Message> msgList = new ArrayList<>();
                                msgList.add(msg);
                                MailInterface.getInterfaceImpl().nav2WriteMail(activity, conv, msgList);
                                finishDelayed();
                            }

                            @Override
                            public void onException(String msg, final String reason) {
                                if (!ActivityUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                TraceUtil.recordTrace("im", null, StringUtils3.concat("forward cmail get msg fail code,", msg, " reason,", reason));
                                ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.im_encrypt_message_forward_error));
                            }

                            @Override
                            public void onProgress(Message data, int progress) {

                            }
                        });
                    } else {
                        TraceUtil.recordTrace("im", null, "forward cmail get conv null");
                        ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.im_encrypt_message_forward_error));
                    }
                }

                @Override
                public void onException(String errCode, final String reason) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    TraceUtil.recordTrace("im", null, StringUtils3.concat("forward cmail get conv fail code,", errCode, " reason,", reason));
                    ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.im_encrypt_message_forward_error));
                }

                @Override
                public void onProgress(Conversation mail, int progress) {

                }

            }, cid);

        }else{
            // Reached when there is no source message and the id does not parse above 0, e.g. mode
            // 5 without either, with timeStamp possibly 0. The activity finishes whether or not
            // messages were found.
            List<Message> msgList = MergeForwardCache.getInstance().removeMessages(timeStamp);
            if(msgList != null && msgList.size()>0 && msgList.get(0) != null){
                MailInterface.getInterfaceImpl().nav2WriteMail(activity, msgList.get(0).conversation(), msgList);
            }else {
                ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.msg_forward_failed));
            }
            finishDelayed();
        }
    }

    /**
     * Waits 300 ms before finishing, and skips the finish if the activity is no longer alive by
     * then.
     */
    private void finishDelayed() {
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                if (ActivityUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        }, 300);
    }

    private boolean canForwardToMail() {
        // Restriction and the email-send flag veto forwarding even when a later condition would
        // allow it.
        if (ForwardChecker.getInstance().isRestricted(srcMessage)) {
            return false;
        }
        if (fromEmailSend) {
            return false;
        }
        // A cached batch is only usable with a positive time stamp; e.g. mode 3 with timeStamp 0
        // falls through to the message checks.
        if (timeStamp > 0 && (forwardMode == 4
                || forwardMode == 2
                || forwardMode == 3)) {
            return true;
        }
        // Mode 5 is allowed regardless of time stamp or message.
        if (forwardMode == 5) {
            return true;
        }
        if (srcMessage != null) {
            return true;
        }
        // Last resort: allowed only if the message id parses to a value above 0.
        return NumberUtils.parseLong(messageId) > 0;
    }
}

/*
 * Receives the result of forwardWithTransform, which is used when the source message needs a
 * transformed forward and the fine-card gray switch is on. It mirrors the batch callback but takes
 * a single message. Success records the cid, shows feedback, records the forward trace, counts the
 * success and then sends any append info; failure toasts, counts and still sends the append info.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.ForwardDataCenter;
import taurus.ForwardSuccessToast;
import taurus.ImGrayConfig;
import taurus.MessageSender;
import taurus.ResourceIds;

class ChatMsgActivity$95$1$1$2 implements Callback<Message> {
    final ChatMsgActivity$95$1$1 outer;

    ChatMsgActivity$95$1$1$2(ChatMsgActivity$95$1$1 chatMsgActivity$95$1$1) {
        this.outer = chatMsgActivity$95$1$1;
    }

    @Override
    public void onSuccess(Message result) {
        onForwardSuccess(result);
    }

    @Override
    public void onProgress(Message result, int progress) {
        onForwardProgress(result, progress);
    }

    @Override
    public void onException(String code, String reason) {
        // Code 101008 is the one failure that stays silent; the statistics call below still
        // records it.
        if (!"101008".equals(code)) {
            ActivityUtils.showToast(this.outer.outer.outer.activity.getString(ResourceIds.AltStringIds.msg_forward_failed, AppContext2.getInstance().getTracker().formatErrorMessage(code, reason)));
        }
        ForwardStatisticImpl.INSTANCE.onForwardFailed(code, reason);
        if (ForwardAppendInfo.shouldSend(this.outer.outer.outer.info)) {
            new MessageSender(this.outer.outer.conversation).send(this.outer.outer.outer.info);
        }
    }

    public void onForwardSuccess(Message message) {
        ForwardDataCenter.getInstance().recordCid(this.outer.outer.outer.cid);
        if (this.outer.outer.outer.showToast) {
            // With the navigation gray switch on, a snackbar tied to the target conversation
            // replaces the plain success toast.
            if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
                ForwardSuccessToast.showSnackBar(this.outer.outer.outer.activity, false, this.outer.outer.conversation, 1);
            } else {
                ActivityUtils.showToast(ResourceIds.AltStringIds.msg_forward_success);
            }
        }
        ChatMsgActivity.recordForwardTraceFor(this.outer.outer.outer.activity, this.outer.outer.outer.cid, this.outer.outer.outer.targetId);
        ForwardStatisticImpl.INSTANCE.onForwardSuccess();
        // The append info is sent only here and in onException, so it follows the forward's result
        // rather than going out alongside the forward.
        if (ForwardAppendInfo.shouldSend(this.outer.outer.outer.info)) {
            new MessageSender(this.outer.outer.conversation).send(this.outer.outer.outer.info);
        }
    }

    public void onForwardProgress(Message message, int progress) {
    }
}

/*
 * Handles the outcome of sending the prepared message directly to the target conversation, which
 * is the path taken when no transformed forward is used. Success records the cid, shows the
 * snackbar or toast when showToast is set, counts a forward success and then sends the append info
 * if ForwardAppendInfo.shouldSend allows it. Failures are reported and counted the same way as in
 * the forward callbacks.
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

/**
 * Callback for a plain sendTo of the prepared message. Unlike the two forward callbacks, it never
 * calls recordForwardTraceFor.
 */
class ChatMsgActivity$95$1$1$3 implements Callback<Message> {
    final ChatMsgActivity$95$1$1 outer;

    ChatMsgActivity$95$1$1$3(ChatMsgActivity$95$1$1 chatMsgActivity$95$1$1) {
        this.outer = chatMsgActivity$95$1$1;
    }

    @Override
    public void onSuccess(Message result) {
        onSendSuccess(result);
    }

    @Override
    public void onProgress(Message result, int progress) {
        onSendProgress(result, progress);
    }

    @Override
    public void onException(String code, String reason) {
        // Any error code except 101008 shows the formatted failure text; statistics are recorded
        // for every code.
        if (!"101008".equals(code)) {
            ActivityUtils.showToast(this.outer.outer.outer.activity.getString(ResourceIds.AltStringIds.msg_forward_failed, AppContext2.getInstance().getTracker().formatErrorMessage(code, reason)));
        }
        ForwardStatisticImpl.INSTANCE.onForwardFailed(code, reason);
        // The append info still goes out after a failed send whenever shouldSend accepts it.
        if (ForwardAppendInfo.shouldSend(this.outer.outer.outer.info)) {
            new MessageSender(this.outer.outer.conversation).send(this.outer.outer.outer.info);
        }
    }

    public void onSendSuccess(Message message) {
        ForwardDataCenter.getInstance().recordCid(this.outer.outer.outer.cid);
        if (this.outer.outer.outer.showToast) {
            if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
                ForwardSuccessToast.showSnackBar(this.outer.outer.outer.activity, false, this.outer.outer.conversation, 1);
            } else {
                ActivityUtils.showToast(ResourceIds.AltStringIds.msg_forward_success);
            }
        }
        // Statistics count this plain send as a forward success.
        ForwardStatisticImpl.INSTANCE.onForwardSuccess();
        if (ForwardAppendInfo.shouldSend(this.outer.outer.outer.info)) {
            new MessageSender(this.outer.outer.conversation).send(this.outer.outer.outer.info);
        }
    }

    public void onSendProgress(Message message, int progress) {
    }
}

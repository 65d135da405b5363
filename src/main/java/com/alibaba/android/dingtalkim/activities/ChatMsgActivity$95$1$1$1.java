/*
 * Receives the result of the batch forward started for a message of content type 1500 and reports
 * it to the user and to forward statistics. Each path reaches the forward state through the outer
 * chain: outer.outer.outer holds the activity, cid, targetId, showToast flag and append info,
 * while outer.outer holds the target conversation. On success and on failure alike, the append
 * info goes to the target conversation only after this callback fires.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.ForwardDataCenter;
import taurus.ForwardSuccessToast;
import taurus.ImGrayConfig;
import taurus.MessageSender;
import taurus.ResourceIds;

class ChatMsgActivity$95$1$1$1 implements Callback<List<Message>> {
    final ChatMsgActivity$95$1$1 outer;

    ChatMsgActivity$95$1$1$1(ChatMsgActivity$95$1$1 chatMsgActivity$95$1$1) {
        this.outer = chatMsgActivity$95$1$1;
    }

    @Override
    public void onSuccess(List<Message> result) {
        onForwardBatchSuccess(result);
    }

    @Override
    public void onProgress(List<Message> result, int progress) {
        onForwardBatchProgress(result, progress);
    }

    @Override
    public void onException(String code, String reason) {
        // A failure with code 101008 skips the toast, but it is still counted and the append info
        // can still go out.
        if (!"101008".equals(code)) {
            ActivityUtils.showToast(this.outer.outer.outer.activity.getString(ResourceIds.AltStringIds.msg_forward_failed, AppContext2.getInstance().getTracker().formatErrorMessage(code, reason)));
        }
        ForwardStatisticImpl.INSTANCE.onForwardFailed(code, reason);
        if (ForwardAppendInfo.shouldSend(this.outer.outer.outer.info)) {
            new MessageSender(this.outer.outer.conversation).send(this.outer.outer.outer.info);
        }
    }

    public void onForwardBatchSuccess(List<Message> list) {
        ForwardDataCenter.getInstance().recordCid(this.outer.outer.outer.cid);
        // Success feedback is optional: with showToast false, only the cid record, trace,
        // statistics and append info steps run.
        if (this.outer.outer.outer.showToast) {
            if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
                ForwardSuccessToast.showSnackBar(this.outer.outer.outer.activity, false, this.outer.outer.conversation, 1);
            } else {
                ActivityUtils.showToast(ResourceIds.AltStringIds.msg_forward_success);
            }
        }
        ChatMsgActivity.recordForwardTraceFor(this.outer.outer.outer.activity, this.outer.outer.outer.cid, this.outer.outer.outer.targetId);
        ForwardStatisticImpl.INSTANCE.onForwardSuccess();
        if (ForwardAppendInfo.shouldSend(this.outer.outer.outer.info)) {
            new MessageSender(this.outer.outer.conversation).send(this.outer.outer.outer.info);
        }
    }

    public void onForwardBatchProgress(List<Message> list, int progress) {
    }
}

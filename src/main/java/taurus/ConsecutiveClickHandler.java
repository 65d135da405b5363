/*
 * Handles rapid +1 taps. The first tap of a sequence sends one +1 message, and later taps only
 * advance the on-screen counter animation. When the sequence ends, the extra taps are written as
 * the sent message's repeat count and reported to analytics. pendingMessage holds the message the
 * send listener reports as sent. It is kept for 3 seconds after a sequence ends, so a new sequence
 * within that window reuses it instead of sending again. Subclasses supply the send, the animator,
 * the base count and the model.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.animator.BaseConsecutiveClickAnimator;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 连续快速点击：handler
 */
public abstract class ConsecutiveClickHandler extends ClickCounter {
    protected Message pendingMessage;
    protected BaseConsecutiveClickAnimator animator;
    /**
     * True when this sequence's first tap caused a send, so that tap is not counted again as a
     * repeat.
     */
    private boolean pendingRegistered = false;

    private MessageSender.SendListener sendCallback = new MessageSender.SendListener() {
        @Override
        public void onSendProgress(Message message, int progress) {

        }
        @Override
        public void onSendSuccess(Message message) {
            // Only a successful send leaves a message that later taps can add repeats to.
            pendingMessage = message;
        }
        @Override
        public void onSendFailed(Message message, String error, String reason) {
            pendingMessage = null;
        }
    };

    private Runnable clearPendingRunnable = new Runnable(){
        @Override
        public void run() {
            pendingMessage = null;
        }
    };

    @Override
    public void onClickCountChanged(int count) {
        ///// 发送+1消息 /////
        if (count == 1) {
            // A previous sent message is still held, so no new send is made and its scheduled
            // clear is cancelled.
            if (pendingMessage != null) {
                pendingRegistered = false;
                MainExecutor.getHandler().removeCallbacks(clearPendingRunnable);
            } else {
                sendPlusOne(sendCallback);
                pendingRegistered = true;
            }
        }

        ///// 连击动画 /////
        if (animator == null) {
            animator = createAnimator();
            // The first animator starts from the base count. For example, a base of 3 and a count
            // of 1 shows 4.
            count += getBaseCount();
        } else {
            // Later taps ignore the given count and add one to the number already shown.
            count = animator.getCurrentNum() + 1;
        }
        if (animator != null) {
            animator.updateNumWithAnimator(count);
            ActivityUtils.vibrate(null, 30L);
        }
    }

    @Override
    public void onClickSequenceEnd(int count) {
        // For example, 5 taps with a fresh send record 4 repeats. 5 taps on a reused message
        // record 5.
        if (pendingRegistered) {
            count--;
        }
        if (count > 0) {
            // Nothing is recorded when the send has not succeeded or failed.
            Message serverMsg = pendingMessage;
            if (serverMsg != null) {
                // The parsed value serves as the earlier total, so the reported total count is
                // this value plus count.
                int type = CombineMsgUtils.parseRepeatCount(serverMsg);
                ServiceHub.getInstance().getSessionService().updateRepeatCount(pendingMessage.messageId(), count, null);
                uploadClickStats(type, count);
            }
        }
        if (animator != null) {
            animator.finish();
            animator = null;
        }

        // Scheduled after every sequence, so the held message is dropped 3000 ms later unless a
        // new first tap cancels it.
        MainExecutor.getHandler().postDelayed(clearPendingRunnable, 3000L);
    }

    private void uploadClickStats(int type, int count) {
        Map<String, String> arg = new HashMap<>();

        String contentType = null;
        // contentType is "1" for real-time duplicate-text merges and "2" for real-time praise
        // merges. Any other type leaves the key out.
        CombineBox model = (CombineBox) getMsgModel();
        if (model != null) {
            if (model.getDisplayType() == MsgDisplayType.CombinedDupTextMsgRealTime) {
                contentType = "1";
            } else if (model.getDisplayType() == MsgDisplayType.CombinedPraiseRealTime) {
                contentType = "2";
            }
        }
        if (contentType != null) {
            arg.put("contentType", contentType);
        }
        arg.put("totalcount", String.valueOf(type + count));
        arg.put("count", String.valueOf(count));
        UserTracker.getInstance().uploadClickPropsWithSpmD("im_chat_samemessage_merge_plusone_click_repeat", arg);
    }

    public abstract void sendPlusOne(MessageSender.SendListener sendCallback);
    public abstract BaseConsecutiveClickAnimator createAnimator();
    public abstract int getBaseCount();
    public abstract CombinedMsgModel getMsgModel();
}

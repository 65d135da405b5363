/*
 * Grid holder for duplicate-text merges. It renders the repeated text and shows a +1 control only
 * when the bound message carries a memory-cache tag. Sending +1 resends the text and @-targets of
 * the first eligible text message, with a fromPlusOne extension. findPlusOneMessage picks the
 * source message for both the displayed text and the send.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.widgets.animator.BaseConsecutiveClickAnimator;
import com.alibaba.android.dingtalkim.plusonescene.animator.ConsecutivePlusOneAnimator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [合并消息] 背景为Frame样式(包含同句样式) ViewHolder
 */
public class DupTextCombinedMsgViewHolder extends BaseCombinedGridViewHolder {

    @Override
    protected void updateDupText(List<Message> list) {
        Message msg;

        // Only DupTextCombinedBox models show text. Any other model clears it.
        if (combinedModel instanceof DupTextCombiner.DupTextCombinedBox) {
            DupTextCombiner.DupTextCombinedBox dupBox = (DupTextCombiner.DupTextCombinedBox) combinedModel;

            // A message from someone else is preferred, with the user's own message as the
            // fallback.
            msg = findPlusOneMessage(true); // 排除自己的消息
            if (msg == null) {
                msg = findPlusOneMessage(false); // 自己的消息也可以
            }

            if (msg == null) {
                dupText.setText("");
                return;
            }

            String tex = MessageUtils2.getText(msg);

            float size; // 显示大小
            int maxLines; // 显示最大行数

            // Emotion-only text is drawn at 48 with up to 4 lines. Other text is drawn at 24 with
            // up to 151 lines.
            if (EmotionUtils.isEmotionText(tex)) {
                size = 48.0f;
                maxLines = 4;
            } else {
                size = 24.0f;
                maxLines = 151;
            }

            MessageTextRenderer.renderWithOptions(activity, msg, dupText, tex, size, maxLines);
        } else {
            dupText.setText("");
        }
    }

    @Override
    protected void updatePlusOneView(List<Message> list) {
        if (getMessage() == null) {
            plusOneView.setVisibility(View.GONE);
            return;
        }
        // The tag is stored as a string, so it is compared against "true".
        String textTag = (String)getMessage().getMemoryCache("key_plus_one_message_tag");
        if (TextUtils.equals(textTag, String.valueOf(Boolean.TRUE))) {
            // The control is hidden when every message comes from one sender and that sender's
            // cached profile is a robot.
            if (isSameSenderUser(list)) {
                plusOneView.setVisibility(View.GONE);
                return;
            }
            plusOneView.setVisibility(View.VISIBLE);
            Drawable plusOneDrawable = ResourceUtils.getDrawable(R.drawable.icon_duplicate_message_btn);
            plusOneDrawable.setBounds(0, 0, DimenSizes.dimen16, DimenSizes.dimen16);
            plusOneButton.setCompoundDrawables(plusOneDrawable, null, null, null);
        } else {
            plusOneView.setVisibility(View.GONE);
        }
    }

    /**
     * Null messages are skipped, and a sender id of 0 counts as not yet set. The method returns
     * false for an empty list or for any second sender id. For example, [u1, u1] leads to the
     * robot check on u1.
     */
    private boolean isSameSenderUser(List<Message> msgList) {
        if (CollectionUtils7.isNullOrEmpty(msgList)) {
            return false;
        }
        long firstSenderId = 0;
        for (Message msg : msgList) {
            if (msg == null) {
                continue;
            }
            if (firstSenderId == 0) {
                firstSenderId = msg.senderId();
            } else if (firstSenderId != msg.senderId()) {
                return  false;
            }
        }
        return ConversationFilter.isRobot(ContactInterface.getInterfaceImpl().getUserProfileFromCache(firstSenderId));
    }

    @Override
    protected void sendPlusOne(MessageSender.SendListener sendCallback) {
        if (getMessage() == null || CollectionUtils7.isNullOrEmpty(messages) || conversation == null) {
            return;
        }
        Map<String, String> arg = new HashMap<>();
        arg.put("contentType", "1");
        // The click is recorded before the source message is looked up, so it is counted even when
        // nothing is sent.
        UserTracker.getInstance().uploadClickPropsWithSpmD("im_chat_samemessage_merge_plusone_click", arg);
        Logger3.debug(new String[]{"click add one view, mid=", String.valueOf(getMessage().messageId())});
        Message firstMsg = findPlusOneMessage(false);
        if (firstMsg == null) {
            return;
        }
        // The cast relies on findPlusOneMessage returning only text messages.
        MessageContent.TextContent textContent = (MessageContent.TextContent) firstMsg.messageContent();
        MessageSender sender = new MessageSender(conversation);
        // May be null when the tap came through the plain listener.
        sender.setSendListener(sendCallback);
        MessageBuilderParam param = new MessageBuilderParam();
        param.text = textContent.text();
        param.atOpenIds = firstMsg.atOpenIds(); // AT
        param.atCustomRoleIds = firstMsg.atCustomRoleIds(); // AT
        Map<String, String> extension = new HashMap<>();
        extension.put("fromPlusOne", Boolean.TRUE.toString());

        // The config flag picks between the two send entry points. Both receive the same
        // parameters and extension.
        if (ImGrayConfig.isMixTextLinkCardEnabled()) {
            sender.send(param, extension);
        } else {
            sender.sendWithOptions(param, extension);
        }
    }

    @Override
    protected BaseConsecutiveClickAnimator createAnimator() {
        BaseConsecutiveClickAnimator animator = new ConsecutivePlusOneAnimator(activity);
        // The counter animation is anchored to the bottom of the +1 control with no offset.
        animator.setLocationAlineBottom(plusOneView, 0);
        return animator;
    }

    /**
     * Returns the first message in list order that is non-null, a text message and not excluded
     * from +1. With exceptSelf it also skips the current user's messages.
     */
    private Message findPlusOneMessage(boolean exceptSelf) {
        if (messages == null) {
            return null;
        }
        Message ret = null;
        for (Message msg: messages) {
            if (msg == null || !MessageUtils2.isTextMessage(msg) || MessageUtils2.isPlusOneExcluded(msg)) {
                continue;
            }
            if (exceptSelf && msg.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                continue;
            }
            ret = msg;
            break;
        }
        if (null != ret) {
            Map<String, String> msgMap = ret.extension();
            // Each call writes the current flag value, as a "true" or "false" string, into the
            // chosen message's extension map.
            msgMap.put("enable_show_combine_msg_at_status", "" + ImGrayConfig.getImBoolean("enable_show_combine_msg_at_status"));
        }
        return ret;
    }
}

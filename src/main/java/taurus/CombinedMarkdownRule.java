/*
 * Picks robot markdown messages that carry a ready-made merged text and turns a group of them into
 * one display string. matches needs the inherited group-markdown check plus a groupMergeMarkdown
 * key in the content extension. combine takes that text from the last message in the list, and
 * createBox starts a box shown as combined system markdown.
 */
package taurus;

import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.List;
import java.util.Map;

public class CombinedMarkdownRule extends RobotMarkdownMsgCombinePlugin implements CombineHandler {
    @Override
    public boolean matches(Message message) {
        if (!hasGroupMarkdown(message)) {
            return false;
        }

        Map<String, ?> extData = ((MessageContent.RobotMarkdownIconContent) message.messageContent()).extension();
        // Only the key's presence counts here; an empty value still matches, and combine then
        // returns null for a group ending in that message.
        if (extData.containsKey("groupMergeMarkdown")) {
            return true;
        }

        return false;
    }

    @Override
    public SpannableString combine(List<Message> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return null;
        }

        // The last message's text stands for the whole group, so values on earlier messages are
        // not used.
        Message message = messageList.get(messageList.size() - 1);
        String groupMergeMarkdown = ((MessageContent.RobotMarkdownIconContent) message.messageContent()).extension().get("groupMergeMarkdown");
        if (!TextUtils.isEmpty(groupMergeMarkdown)) {
            return new SpannableString(groupMergeMarkdown);
        }

        return null;
    }

    @Override
    public CombineBox createBox(Message message) {
        return new MarkdownItem(message, null);
    }

    static class MarkdownItem extends CombineBox {
        MarkdownItem(Message message, Message headMessage) {
            super(Integer.MAX_VALUE, message, headMessage, 1212);
            displayType = MsgDisplayType.CombinedSystemMarkdown;
        }
    }
}

/*
 * Merges robot markdown-icon messages that share a groupId into one line of sender names followed
 * by group markdown text. matches accepts messages whose content extension has "name" and
 * "groupMarkdown" but not "groupMergeMarkdown". isSameGroup compares the message-level groupId
 * extensions. combine keeps up to three distinct names, counts all distinct names, and picks one
 * of three phrasings by that count, always using the last message's markdown text.
 */
package taurus;

import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RobotMarkdownMsgCombinePlugin implements MsgCombinePlugin {

    @Override
    public String getPluginName() {
        // Uses the simple class name, so a subclass reports its own name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean matches(Message msg) {
        if (!hasGroupMarkdown(msg)) {
            return false;
        }
        MessageContent.RobotMarkdownIconContent rmc = (MessageContent.RobotMarkdownIconContent) msg.messageContent();
        // All three key conditions must hold: "name" and "groupMarkdown" present, and
        // "groupMergeMarkdown" absent.
        boolean hasExt = rmc.extension().containsKey("name")
                && rmc.extension().containsKey("groupMarkdown")
                && !rmc.extension().containsKey("groupMergeMarkdown");
        if (!hasExt) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This is the precondition behind the unchecked casts elsewhere: the content is a
     * RobotMarkdownIconContent with a non-null extension map, and the message has a non-empty
     * groupId. Shield status is not checked here.
     */
    protected boolean hasGroupMarkdown(Message message){
        if (message == null ||
                message.recallStatus() == 1 ||
                message.messageContent() == null ||
                !(message.messageContent() instanceof MessageContent.RobotMarkdownIconContent)){
            return false;
        }
        MessageContent.RobotMarkdownIconContent rmc = (MessageContent.RobotMarkdownIconContent) message.messageContent();
        if (rmc.extension() == null) {
            return false;
        }
        String groupId = message.extension("groupId");
        return !TextUtils.isEmpty(groupId);

    }

    @Override
    public boolean isSameGroup(Message msg1, Message msg2) {
        if (!matches(msg1) || !matches(msg2)) {
            return false;
        }
        // The group ids come from the message's own extensions, not from the content extension.
        String group1 = msg1.extension("groupId");
        String group2 = msg2.extension("groupId");
        return TextUtils.equals(group1, group2);
    }


    @Override
    public SpannableString combine(List<Message> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            // Returns null for null or empty input.
            return null;
        }
        Message lastMsg = msgs.get(msgs.size() - 1);
        String result = null;
        List<String> displayNameLst = new ArrayList<>(3);
        Set<String> allNames = new HashSet<>();
        final String listSeparator = PunctuationUtils.getListSeparator();
        // Scans from the end of the list and inserts at the front, keeping the last three distinct
        // names in list order. Example: names A,B,A,C,D show "A, C, D" and give nickCount 4.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Message message = msgs.get(i);
            String name = createBox(message);
            if (!allNames.contains(name)) {
                allNames.add(name);
                if (displayNameLst.size() < 3) {
                    displayNameLst.add(0, name);
                }
            }
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (String displayNickname : displayNameLst) {
            sb.append(displayNickname).append(listSeparator);
        }
        // Removes the trailing separator; at least one name was appended because the list is
        // non-empty.
        sb.setLength(sb.length() - listSeparator.length());

        int nickCount = allNames.size();
        // One name is followed directly by the markdown with no template. Two or three names use
        // the names template, and more than three add the total count. nickCount is at least 1
        // here, so result is always set.
        if (nickCount == 1) {
            sb.append(getGroupMarkdown(lastMsg));
            result = sb.toString();
        } else if (nickCount == 2 || nickCount == 3) {
            result = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_common_names_things, sb,
                    getGroupMarkdown(lastMsg));
        } else if (nickCount > 3) {
            result = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_common_names_count_things, sb,
                    String.valueOf(allNames.size()), getGroupMarkdown(lastMsg));
        }

        return new SpannableString(result);
    }

    private String createBox(Message msg) {
        MessageContent.RobotMarkdownIconContent rmc = (MessageContent.RobotMarkdownIconContent) msg.messageContent();
        // Reads the sender name from the content extension; matches guarantees the key exists.
        return rmc.extension().get("name");
    }
    
    private String getGroupMarkdown(Message msg) {
    	MessageContent.RobotMarkdownIconContent rmc = (MessageContent.RobotMarkdownIconContent) msg.messageContent();
        // Always called with the last message, so earlier messages' markdown text is not shown.
        return rmc.extension().get("groupMarkdown");
	}

}

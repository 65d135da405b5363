/*
 * Shared base for plugins that recognize merged group system messages by the template id in their
 * parsed MergeObject. matches rejects recalled, shielded or content-less messages and compares the
 * template id to the one fixed at construction. isSameGroup also requires equal group ids.
 * buildNames and getDisplayName produce the nickname list and clickable spans that subclasses
 * place in their final text.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.chat.combine.model.MergeObject;
import com.alibaba.android.dingtalkim.chat.combine.model.UserObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractTemplateMsgCombinePlugin implements MsgCombinePlugin {

    /**
     * Compared against mGroupTemplateId in matches; set once in the constructor.
     */
    private int templateType;

    public AbstractTemplateMsgCombinePlugin(int templateType) {
        this.templateType = templateType;
    }

    @Override
    public boolean matches(Message msg) {
        // A message whose recall or shield status equals 1, or that has no content, never matches
        // and so is never merged.
        if (msg == null || msg.recallStatus() == 1 || msg.shieldStatus() == 1 ||
                msg.messageContent() == null) {
            return false;
        }

        MergeObject mergeObject = MergeObject.parseFromMessage(msg);
        return mergeObject != null && mergeObject.mGroupTemplateId == this.templateType;
    }

    @Override
    public boolean isSameGroup(Message msg1, Message msg2) {
        // Both messages must match this template first. TextUtils.equals then treats two null
        // group ids as equal.
        if (!matches(msg1) || !matches(msg2)) {
            return false;
        }

        MergeObject mergeObject1 = MergeObject.parseFromMessage(msg1);
        MergeObject mergeObject2 = MergeObject.parseFromMessage(msg2);

        return mergeObject1 != null && mergeObject2 != null && TextUtils.equals(mergeObject1.mGroupId, mergeObject2.mGroupId);
    }

    /**
     * Walks the messages from the end of the list, so users from the last message come first. Each
     * uid appears once across all messages. Example: A lists users 1,2 and B lists 2,3; the result
     * names 2, 3, then 1. Span positions are relative to the returned string.
     */
    protected String buildNames(List<Message> msgList, List<NickSpan> linkSpans) {
        if (msgList == null || msgList.isEmpty()) {
            return "";
        }

        final String listSeparator = PunctuationUtils.getListSeparator();
        StringBuilder nickListBuilder = new StringBuilder();

        Set<Long> uidSet = new HashSet<>();
        for (int index = msgList.size() - 1; index >= 0; --index) {
            Message message = msgList.get(index);
            if (message == null || message.conversation() == null) {
                continue;
            }

            Conversation conversation = message.conversation();

            MergeObject mergeObject = MergeObject.parseFromMessage(message);
            if (mergeObject == null || mergeObject.mAttachData == null || mergeObject.mAttachData.mUserList == null) {
                continue;
            }

            List<UserObject> userList = mergeObject.mAttachData.mUserList;

            for (UserObject userObject : userList) {
                if (userObject == null) {
                    continue;
                }

                long uid = userObject.mUid;
                // Deduplication happens before the name check, so a user whose first occurrence
                // has an empty name is not retried later.
                if (!uidSet.add(uid)) {
                    continue;
                }

                String displayName = getDisplayName(userObject);
                int startPosition = nickListBuilder.length();

                // Users with empty names are left out entirely. Uids of 0 or less and the current
                // user get no link, but their names still appear.
                if (!TextUtils.isEmpty(displayName)) {
                    nickListBuilder.append(displayName);
                    nickListBuilder.append(listSeparator);
                    if (uid > 0 && uid != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                        linkSpans.add(new NickSpan(conversation, uid, startPosition, startPosition + displayName.length()));
                    }
                }
            }
        }

        // Drops the trailing separator. Since every appended name is non-empty, any non-empty
        // builder is longer than one separator.
        if (nickListBuilder.length() > listSeparator.length()) {
            nickListBuilder.setLength(nickListBuilder.length() - listSeparator.length());
        }

        return nickListBuilder.toString();
    }

    /**
     * Returns null only for null input. The current user gets the localized "you" string, and
     * others get the raw mName, which may itself be null.
     */
    protected String getDisplayName(UserObject userObject) {
        if (userObject == null) {
            return null;
        }

        if (isCurrentUser(userObject)) {
            return ResourceUtils.getString(ResourceIds.AltStringIds.dt_common_you);
        } else {
            return userObject.mName;
        }
    }

    /**
     * Compares the uid with the logged-in uid from UserEngineInterface.
     */
    protected boolean isCurrentUser(UserObject userObject) {
        return userObject != null &&
                (userObject.mUid == UserEngineInterface.getInterfaceImpl().getCurrentUid());
    }
}

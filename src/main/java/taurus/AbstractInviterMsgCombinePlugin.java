/*
 * Renders a run of merged join messages as one line that links the inviter and each listed user.
 * The flow is the same as the editor-based plugin, except that the highlighted actor is the
 * inviter and there is no role. Subclasses supply the text through formatText and locate both
 * names through getPrimaryOffset and getSecondaryOffset, because their templates may order inviter
 * and list differently. Failures are logged and return an empty span.
 */
package taurus;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.combine.model.MergeObject;
import com.alibaba.android.dingtalkim.chat.combine.model.UserObject;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInviterMsgCombinePlugin extends AbstractTemplateMsgCombinePlugin {
    public AbstractInviterMsgCombinePlugin(int templateType) {
        super(templateType);
    }

    @Override
    public SpannableString combine(List<Message> messages) {
        // Null or empty input returns an empty span rather than null.
        if (messages == null || messages.isEmpty()) {
            return new SpannableString("");
        }

        try {
            List<NickSpan> linkSpans = new ArrayList<>();
            String userNickList = buildNames(messages, linkSpans);
            String editor = getMergedName(messages);
            String systemText = formatText(editor, userNickList);

            if (TextUtils.isEmpty(systemText)) {
                return new SpannableString("");
            }

            SpannableString displayContent = new SpannableString(systemText);

            // no link for current user
            UserObject userObject = getInviter(messages);
            // The link is skipped for a missing inviter, an empty display name, or the current
            // user.
            if (userObject != null && !TextUtils.isEmpty(editor) && !isCurrentUser(userObject) && !TextUtils.isEmpty(editor)) {
                NickSpan linkSpan = new NickSpan(CombineMsgUtils.findConversation(messages), userObject.mUid, 0, editor.length());
                // The inviter's position comes from the subclass, which may search past the user
                // list first.
                int offset = getPrimaryOffset(systemText, editor, userNickList);
                displayContent.setSpan(linkSpan, linkSpan.start + offset, linkSpan.end + offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(userNickList)) {
                // The user-list spans are relative to the list string, so each is shifted by the
                // list's start in the text.
                int offset = getSecondaryOffset(systemText, editor, userNickList);
                for (NickSpan span : linkSpans) {
                    if (span == null) {
                        continue;
                    }
                    displayContent.setSpan(span, span.start + offset, span.end + offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            return displayContent;
        } catch (Throwable e) {
            Logger3.log(getPluginName(), "getDisplayString exception ", e.getMessage());
        }

        return new SpannableString("");
    }

    protected String getMergedName(List<Message> msgList) {
        UserObject inviter = getInviter(msgList);
        String name = getDisplayName(inviter);
        return name == null ? "" : name;
    }

    /**
     * Returns the inviter of the first message that carries one. Only a null list is checked; an
     * empty list just falls through to null.
     */
    protected UserObject getInviter(List<Message> msgList) {
        if (msgList == null) {
            return null;
        }

        for (Message msg : msgList) {
            MergeObject mergeObject = MergeObject.parseFromMessage(msg);
            if (mergeObject != null && mergeObject.mAttachData != null && mergeObject.mAttachData.mInviter != null) {
                return mergeObject.mAttachData.mInviter;
            }
        }

        return null;
    }

    /**
     * Must return the index of merchant (the inviter) in systemText. A -1 result makes combine
     * return an empty span.
     */
    public abstract int getPrimaryOffset(String systemText, String merchant, String member);

    /**
     * The returned text must contain both strings verbatim so the offsets can find them.
     */
    public abstract String formatText(String merchant, String name);

    public abstract int getSecondaryOffset(String systemText, String merchant, String member);
}

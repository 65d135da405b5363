/*
 * Builds one spannable summary line for a run of merged group messages that name an editor, a set
 * of affected users and a role. combine collects the deduplicated user nicknames and their
 * relative spans through buildNames. It resolves the editor's display name and the first non-empty
 * role name, then passes all three to the subclass's formatSystemText. Finally it shifts each span
 * by the index where its name is found in the formatted text. Any Throwable along the way is
 * logged, and the result is an empty string.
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

public abstract class AbstractEditorMsgCombinePlugin extends AbstractTemplateMsgCombinePlugin {

    public AbstractEditorMsgCombinePlugin(int templateType) {
        super(templateType);
    }

    @Override
    public SpannableString combine(List<Message> messages) {
        // Null or empty input gives an empty span rather than null.
        if (CollectionUtils7.isNullOrEmpty(messages)) {
            return new SpannableString("");
        }

        try {
            List<NickSpan> linkSpans = new ArrayList<>();
            String userNickList = buildNames(messages, linkSpans);
            String editor = getMergedName(messages);
            String roleName = getRoleName(messages);
            String systemText = formatSystemText(editor, userNickList, roleName);

            if (TextUtils.isEmpty(systemText)) {
                return new SpannableString("");
            }

            SpannableString displayContent = new SpannableString(systemText);

            // no link for current user
            UserObject userObject = getEditor(messages);
            // No editor link is added when there is no editor, when its display name is empty, or
            // when the editor is the current user. The span is first built over 0..editor.length()
            // and then moved by the offset.
            if (userObject != null && !TextUtils.isEmpty(editor) && !isCurrentUser(userObject) && !TextUtils.isEmpty(editor)) {
                NickSpan linkSpan = new NickSpan(CombineMsgUtils.findConversation(messages), userObject.mUid, 0, editor.length());
                // indexOf returns -1 when the editor name is absent from the text. The negative
                // start then makes setSpan throw, and control lands in the catch below.
                int offset = getOffset(systemText, editor);
                displayContent.setSpan(linkSpan, linkSpan.start + offset, linkSpan.end + offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(userNickList)) {
                // Example with separator ", ": editor "Li", text "Li removed Wang, Zhao from
                // Admin". The search starts at index 2 and finds the list at 11, so Zhao's span
                // 6..10 from buildNames becomes 17..21.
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
            // Any failure, including an out-of-range span, is logged under the plugin name and
            // falls through to the empty result.
            Logger3.log(getPluginName(), "getDisplayString exception ", e.getMessage());
        }

        return new SpannableString("");
    }

    /**
     * The current user gets the localized "you" string from getDisplayName. A missing editor or
     * null name becomes "".
     */
    protected String getMergedName(List<Message> msgList) {
        UserObject editor = getEditor(msgList);
        String name = getDisplayName(editor);
        return name == null ? "" : name;
    }

    /**
     * Returns the editor from the first message, in list order, whose parsed merge data carries
     * one. Later messages are not consulted.
     */
    protected UserObject getEditor(List<Message> msgList) {
        if (CollectionUtils7.isNullOrEmpty(msgList)) {
            return null;
        }

        for (Message msg : msgList) {
            MergeObject mergeObject = MergeObject.parseFromMessage(msg);
            if (mergeObject != null && mergeObject.mAttachData != null && mergeObject.mAttachData.mEditor != null) {
                return mergeObject.mAttachData.mEditor;
            }
        }

        return null;
    }

    /**
     * Uses the same first-match scan, but only a non-empty role name counts, so messages with an
     * empty role are skipped.
     */
    private String getRoleName(List<Message> msgList) {
        if (CollectionUtils7.isNullOrEmpty(msgList)) {
            return "";
        }

        for (Message msg : msgList) {
            MergeObject mergeObject = MergeObject.parseFromMessage(msg);
            if (mergeObject != null
                    && mergeObject.mAttachData != null
                    && mergeObject.mAttachData.mRole != null
                    && !TextUtils.isEmpty(mergeObject.mAttachData.mRole.mRoleName)) {
                return mergeObject.mAttachData.mRole.mRoleName;
            }
        }

        return "";
    }

    protected int getOffset(String systemText, String merchant) {
        return systemText.indexOf(merchant);
    }

    /**
     * Skips the first merchant.length() characters before searching for the member list.
     */
    public int getSecondaryOffset(String systemText, String merchant, String member) {
        return systemText.indexOf(member, merchant.length());
    }

    /**
     * The returned text must contain merchant and name verbatim, or the offset lookups cannot
     * place the spans.
     */
    protected abstract String formatSystemText(String merchant, String name, String roleName);
}

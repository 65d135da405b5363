/*
 * Builds the merged group notice for removed roles, registered for the DELETE_GLOBAL_ROLE template
 * type. combine fills the editor name and the distinct role names from the messages into the
 * remove-role string and, when the editor is someone other than the current user, makes the editor
 * name a clickable NickSpan; getRoleName collects the role names. Any failure yields empty text.
 */
package taurus;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.combine.model.GroupTemplateType;
import com.alibaba.android.dingtalkim.chat.combine.model.MergeObject;
import com.alibaba.android.dingtalkim.chat.combine.model.UserObject;
import com.alibaba.android.dingtalkim.chat.combine.model.UserRoleObject;
import com.alibaba.wukong.im.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * delete group role sys msg plugin
 *
 */
public class DeleteGroupRoleSysMsgPlugin extends AbstractEditorMsgCombinePlugin {

    public DeleteGroupRoleSysMsgPlugin() {
        super(GroupTemplateType.DELETE_GLOBAL_ROLE.typeValue());
    }

    @Override
    protected String formatSystemText(String editor, String userNames, String roleNames) {
        // combine formats its text directly, so this hook returns null.
        return null;
    }

    @Override
    public SpannableString combine(List<Message> messages) {
        if (CollectionUtils7.isNullOrEmpty(messages)) {
            return new SpannableString("");
        }

        SpannableString spannableString;
        try {
            String roleName = getRoleName(messages);
            String newEditor = getMergedName(messages);

            // The template's {{editor}} and {{roleNameList}} placeholders receive the merged
            // editor name and the joined role names.
            String content = ResourceUtils.getString(R.string.dt_common_remove_group_role)
                    .replace("{{editor}}", newEditor)
                    .replace("{{roleNameList}}", roleName);
            if (TextUtils.isEmpty(content)) {
                return new SpannableString("");
            }

            spannableString = new SpannableString(content);
            UserObject userObject = getEditor(messages);
            if (userObject != null && !TextUtils.isEmpty(newEditor) && !isCurrentUser(userObject) && !TextUtils.isEmpty(newEditor)) {
                // nick click event
                NickSpan span = new NickSpan(CombineMsgUtils.findConversation(messages), userObject.mUid, 0, newEditor.length());
                int offset = getOffset(content, newEditor);
                spannableString.setSpan(span, span.start + offset, span.end + offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Throwable t) {
            // Any error while building the text is logged and turns into empty text instead of
            // propagating.
            Logger3.error(getPluginName(), new String[]{"getDisplayString exception ", t.getMessage()});
            spannableString = new SpannableString("");
        }

        return spannableString;
    }

    private String getRoleName(List<Message> messages) {
        if (CollectionUtils7.isNullOrEmpty(messages)) {
            return "";
        }

        final String separator = PunctuationUtils.getListSeparator();
        StringBuilder sb = new StringBuilder();
        // Role ids already seen are skipped, so a role named in several messages appears once; the
        // copy kept is the first met while walking back from the end of the list.
        Set<Object> distinctSet = new HashSet<Object>();

        for (int i = messages.size() - 1; i >= 0; --i) {
            Message message = messages.get(i);
            if (message == null || message.conversation() == null) {
                continue;
            }

            MergeObject mergeInfo = MergeObject.parseFromMessage(message);
            if (mergeInfo == null || mergeInfo.mAttachData == null ||
                    CollectionUtils7.isNullOrEmpty(mergeInfo.mAttachData.mRoleList)) {
                continue;
            }

            for (UserRoleObject userRoleObj : mergeInfo.mAttachData.mRoleList) {
                if (userRoleObj == null ||
                        distinctSet.add(userRoleObj.mRoleId) == false) {
                    continue;
                }

                String roleName = userRoleObj.mRoleName;
                // An empty name adds nothing, though its role id still counts as seen.
                if (!TextUtils.isEmpty(roleName)) {
                    sb.append(roleName).append(separator);
                }
            }
        }

        // Drops the trailing separator: roles A and B build A, sep, B, sep, trimmed to A, sep, B.
        if (sb.length() > separator.length()) {
            sb.setLength(sb.length() - separator.length());
        }
        return sb.toString();
    }

    @Override
    public String getPluginName() {
        return "DeleteGroupRoleSysMsgCombinePlugin";
    }
}

/*
 * Formats the group notice for roles given to members, registered for the SET_PERSONAL_ROLE
 * template type, by filling the editor, member names and role names into the set-role string
 * resource through formatSystemText.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.combine.model.GroupTemplateType;

/**
 * set group role to someone sys msg plugin
 *
 */
public class SetGroupRoleSysMsgPlugin extends AbstractEditorMsgCombinePlugin {

    public SetGroupRoleSysMsgPlugin() {
        super(GroupTemplateType.SET_PERSONAL_ROLE.typeValue());
    }

    @Override
    protected String formatSystemText(String editor, String userNames, String roleNames) {
        return ResourceUtils.getString(R.string.dt_common_set_someone_group_role)
                .replace("{{editor}}", editor)
                .replace("{{userNickList}}", userNames)
                .replace("{{roleNameList}}", roleNames);
    }

    @Override
    public String getPluginName() {
        return "SetGroupRoleSysMsgCombinePlugin";
    }
}

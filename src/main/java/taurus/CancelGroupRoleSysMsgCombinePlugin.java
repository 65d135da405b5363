/*
 * Editor-based plugin for the cancel-personal-role template; it fills a localized text's
 * placeholders with the editor, the user list and the role name.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.combine.model.GroupTemplateType;

public class CancelGroupRoleSysMsgCombinePlugin extends AbstractEditorMsgCombinePlugin {

    public CancelGroupRoleSysMsgCombinePlugin() {
        super(GroupTemplateType.CANCEL_PERSONAL_ROLE.typeValue());
    }

    @Override
    protected String formatSystemText(String merchant, String name, String roleName) {
        // String.replace substitutes every occurrence of each placeholder, in the order editor,
        // users, role.
        return ResourceUtils.getString(ResourceIds.AltStringIds.dt_common_remove_someone_group_role)
                .replace("{{editor}}", merchant)
                .replace("{{userNickList}}", name)
                .replace("{{roleNameList}}", roleName);
    }

    @Override
    public String getPluginName() {
        return "CancelGroupRoleSysMsgCombinePlugin";
    }
}

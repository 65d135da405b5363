/*
 * Inviter-based plugin for the invited-join template, whose localized text takes the inviter first
 * and the user list second.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.combine.model.GroupTemplateType;

public class InviteGroupMarkdownMsgCombinePlugin extends AbstractInviterMsgCombinePlugin {

    public InviteGroupMarkdownMsgCombinePlugin() {
        super(GroupTemplateType.JOIN_INVITED.typeValue());
    }

    @Override
    public String formatText(String editor, String name) {
        // Format arguments are passed in the order inviter, then names.
        return ResourceUtils.getResources().getString(ResourceIds.AltStringIds.dt_join_use_admin_pull, editor, name);
    }

    @Override
    public int getPrimaryOffset(String systemText, String merchant, String member) {
        // The inviter is located by its first occurrence in the text.
        return systemText.indexOf(merchant);
    }

    @Override
    public int getSecondaryOffset(String systemText, String merchant, String member) {
        // The member list is searched after skipping as many characters as the inviter name is
        // long.
        return systemText.indexOf(member, merchant.length());
    }

    @Override
    public String getPluginName() {
        return "InviteGroupMarkdownMsgCombinePlugin";
    }
}

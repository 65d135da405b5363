/*
 * Inviter-based plugin for the QR-code join template, whose text places the user list before the
 * inviter, so its offset lookups are the mirror of the invited-join plugin.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.combine.model.GroupTemplateType;

public class ScanQrGroupSystemMsgCombinePlugin extends AbstractInviterMsgCombinePlugin {

    public ScanQrGroupSystemMsgCombinePlugin() {
        super(GroupTemplateType.JOIN_QR.typeValue());
    }

    @Override
    public String formatText(String editor, String name) {
        // Format arguments are passed in the order names, then inviter.
        return ResourceUtils.getResources().getString(ResourceIds.AltStringIds.dt_join_use_qr_code, name, editor);
    }

    @Override
    public int getPrimaryOffset(String systemText, String merchant, String member) {
        // The inviter is searched after skipping as many characters as the member list is long.
        return systemText.indexOf(merchant, member.length());
    }

    @Override
    public int getSecondaryOffset(String systemText, String merchant, String member) {
        // The member list is located by its first occurrence.
        return systemText.indexOf(member);
    }

    @Override
    public String getPluginName() {
        return "ScanQrGroupSystemMsgCombinePlugin";
    }
}

/*
 * Fixed role settings for education chats: roles are disabled, visible and unmanaged, only two
 * fixed uids hold one, and others can be assigned.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;

@Customized(bizCode = "education")
public class EducationRolePlugin implements CustomRolePlugin {

    @Override
    public int getRoleLimit() {
        // Returns a resolved color value from the app resources.
        return AppContext2.getInstance().getApplication().getResources().getColor(ResourceIds.ColorIds.ui_common_green1_color);
    }

    @Override
    public boolean isRoleEnabled() {
        return false;
    }

    @Override
    public boolean hasRoleForUid(long uid) {
        return uid == 72058693549555715L || uid == 72058693549555716L;
    }

    @Override
    public boolean canAssignRole(boolean isSelf, boolean hasRole) {
        // Assignment is allowed whenever isSelf is false, whatever hasRole is.
        return !isSelf;
    }

    @Override
    public boolean isRoleManager() {
        return false;
    }

    @Override
    public boolean isRoleVisible() {
        return true;
    }
}

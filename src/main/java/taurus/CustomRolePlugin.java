/*
 * Plugin contract of type "group_custom_role" that answers yes/no queries about a group custom
 * role and gives an integer role limit.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;

@Plugin(type = "group_custom_role")
public interface CustomRolePlugin extends PluginInterface {
    boolean isRoleEnabled();

    boolean canAssignRole(boolean isSelf, boolean hasRole);

    boolean hasRoleForUid(long j);

    boolean isRoleManager();

    boolean isRoleVisible();

    int getRoleLimit();
}

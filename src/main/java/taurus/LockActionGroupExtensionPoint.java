package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under "taurus_lock_action_group_extension_point";
 * no code asks it for more than that.
 */
@RegisterPlugin("taurus_lock_action_group_extension_point")
public interface LockActionGroupExtensionPoint {
}

/*
 * Plugin registered under "module_demoBundle"; getInstance fetches the registered instance from
 * ServiceLocator2, and onLoad is an empty hook.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("module_demoBundle")
public class DemoBundlePlugin {

    public static DemoBundlePlugin getInstance() {
        return ServiceLocator2.getInstance().getPlugin(DemoBundlePlugin.class);
    }

    public void onLoad() {
    }
}

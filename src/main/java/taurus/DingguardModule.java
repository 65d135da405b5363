/*
 * Base plugin registered as "module_dingguardBundle" whose init and start do nothing; getInstance
 * fetches the plugin of this class from ServiceLocator2.
 */
package taurus;

import android.app.Application;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(
        value = "module_dingguardBundle",
        groups = {"dingguard"}
)
public class DingguardModule {
    public static DingguardModule getInstance() {
        return ServiceLocator2.getInstance().getPlugin(DingguardModule.class);
    }
    public void init(Application application) {
    }
    public void start() {
    }
}

/*
 * Plugin base registered as "module_emmBundle" with empty init and start; DingguardManager uses it
 * instead of DingguardModule when the stored flag is true.
 */
package taurus;

import android.app.Application;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(
    value = "module_emmBundle",
    groups = {"emm"}
)
public class EmmModule {
    public static EmmModule getInstance() {
        return ServiceLocator2.getInstance().getPlugin(EmmModule.class);
    }

    public void init(Application application) {
    }

    public void start() {
    }
}

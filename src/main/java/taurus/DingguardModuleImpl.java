/*
 * Plugin subclass whose init creates a DingguardServiceImpl, initializes it with the application
 * and registers it in TaurusSdk. Its start looks that service up again and starts it, so init must
 * have run first. It then forwards four fixed package names through DingguardManager.forwardEvent.
 */
package taurus;

import android.app.Application;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.dingguard.core.DingguardServiceImpl;

@RegisterPlugin(
    value = "module_dingguardBundle_impl",
    groups = {"dingguard"}
)
public class DingguardModuleImpl extends DingguardModule {
    @Override
    public void start() {
        DingguardService service = TaurusSdk.getService(DingguardService.class);
        if (service != null) {
            service.start();
        }
        // Each package name goes in the second argument, with empty strings in the first and
        // third.
        DingguardManager.getInstance().forwardEvent("", "com.baidu.BaiduMap", "");
        DingguardManager.getInstance().forwardEvent("", "com.autonavi.minimap", "");
        DingguardManager.getInstance().forwardEvent("", "com.tencent.map", "");
        DingguardManager.getInstance().forwardEvent("", "com.eg.android.AlipayGphone", "");
    }
    
    @Override
    public void init(Application application) {
        DingguardService service = new DingguardServiceImpl();
        service.init(application);
        TaurusSdk.registerService(DingguardService.class, service);
    }
}

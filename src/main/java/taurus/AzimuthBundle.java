/*
 * Registered bundle application that passes its creation context to the base class, then keeps it
 * in a static field; its bundle name is test.
 */
package taurus;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "com.azimuthangle.bundle.MainBundle", groups = "test")
public class AzimuthBundle extends BundleApplication {
    
    private static BundleContext2 runtime;
    
    @Override
    public void onCreate(BundleContext2 bundleInfo) {
        super.onCreate(bundleInfo);
        // Static, so each onCreate replaces the context held for every instance.
        runtime = bundleInfo;
    }
    
    @Override
    public String getBundleName() {
        return "test";
    }
    
}

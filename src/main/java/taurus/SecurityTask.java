/*
 * Main-process startup task that starts the security bundle, prepares the Dingguard, secret and
 * router singletons, then forwards four fixed package names as Dingguard events.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.security.SecurityActivator;

public class SecurityTask extends AlphaTask {
  
  public SecurityTask() {
    super("Security", true, 0);
  }
  
  @Override
  protected boolean shouldRun(String processName) {
    return !processName.contains(":");
  }
  
  @Override
  protected void execute() {
    
    new SecurityActivator().start(null);

    DingguardManager.getInstance().release();
    DingSecretManager.getInstance().init();
    
    DRouterManager.getInstance().init();
    
    // 上报地图及支付应用的包名
    DingguardManager.getInstance().forwardEvent("", "com.baidu.BaiduMap", "");
    // Each of these calls leaves the first and third arguments empty; only the package name
    // differs.
    DingguardManager.getInstance().forwardEvent("", "com.autonavi.minimap", "");
    DingguardManager.getInstance().forwardEvent("", "com.tencent.map", "");
    DingguardManager.getInstance().forwardEvent("", "com.eg.android.AlipayGphone", "");
  }
  
}

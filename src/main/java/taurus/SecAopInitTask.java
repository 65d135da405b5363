/*
 * Startup task that initialises the security AOP SDK in the main process unless remote config
 * turns it off, then installs NotificationAopDelegate as its delegate.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wireless.security.aopsdk.AopEntry;
import com.alibaba.wireless.security.aopsdk.AopInitConfig;
import com.alibaba.wireless.security.aopsdk.AopManager;

public class SecAopInitTask extends AlphaTask {
  
  public SecAopInitTask() {
    super("SecAopInitTask");
  }
  
  @Override
  protected boolean shouldRun(String processName) {
    // Android names secondary processes with a colon, as in "app:remote", so only the main process
    // runs this task.
    return !processName.contains(":");
  }
  
  @Override
  protected void execute() {
    ConfigService configService = TaurusSdk.getService(ConfigService.class);
    // A missing config service lets init proceed; only an explicit true for dg_aop_disable skips
    // it.
    if (configService != null && configService.getBoolean("app_config", "dg_aop_disable", false)) {
      TaurusLogger.info("taurusHome", "SecAopInitTask", "aop disable");
      return;
    }
    try {
      AopInitConfig.Builder builder = new AopInitConfig.Builder();
      // Remote config fetch and snapshot reporting are switched off, and sampling starts at a rate
      // of 0.
      builder.setFetchConfig(false);
      builder.setInitialSampleRate(0);
      builder.reportSnapshot(false);
      AopEntry.init(TaurusManager.getApplication(), builder.build());
      AopManager.getInstance().setDelegate(new NotificationAopDelegate());
    } catch (Exception e) {
      TaurusLogger.error("taurusHome", "SecAopInitTask", "secaop init fail: " + e.getMessage());
    }
  }
}

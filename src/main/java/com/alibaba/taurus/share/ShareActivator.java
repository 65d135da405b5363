/*
 * Lifecycle hook whose start registers the shared ShareExternalIntentProcessor instance as an
 * IntentInterceptor with the ServiceRegistry2 service. If that registry is missing, it logs an
 * error instead. Stop and lazyInit do nothing, so the registration is never removed here.
 */
package com.alibaba.taurus.share;

import java.util.Map;

import taurus.IntentInterceptor;
import taurus.ServiceLifecycle;
import taurus.ServiceRegistry2;
import taurus.ShareExternalIntentProcessor;
import taurus.ShareLog;
import taurus.TaurusSdk;

public class ShareActivator extends ServiceLifecycle {
  private static final String TAG = "ShareActivator";

  @Override
  public void start(Map<String, Object> param) {
    ServiceRegistry2 pluginService = TaurusSdk.getService(ServiceRegistry2.class);
    if (pluginService != null) {
      pluginService.register(IntentInterceptor.class, ShareExternalIntentProcessor.INSTANCE);
    } else {
      ShareLog.logError(TAG, "pluginservice is null!");
    }
  }

  @Override
  public void stop() {

  }

  @Override
  public void lazyInit() {

  }
}

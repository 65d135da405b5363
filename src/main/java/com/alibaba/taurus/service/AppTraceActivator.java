/*
 * Lifecycle hook that registers a SignLoggerImpl as the SignLogger service on start and
 * unregisters it on stop, so it is available only between those calls.
 */
package com.alibaba.taurus.service;

import java.util.Map;

import taurus.ServiceLifecycle;
import taurus.SignLogger;
import taurus.SignLoggerImpl;
import taurus.TaurusSdk;
import taurus.TraceApi;

public class AppTraceActivator extends ServiceLifecycle {
  @Override
  public void start(Map<String, Object> param) {
    TaurusSdk.registerService(SignLogger.class, new SignLoggerImpl());
    init();
  }

  @Override
  public void stop() {
    TaurusSdk.unregisterService(SignLogger.class);
  }

  @Override
  public void lazyInit() {

  }

  private void init() {
  }
}

package com.alibaba.android.dingtalk.openapi.web.service;

import taurus.EmptyCheckable;
import taurus.RawConfig;
import taurus.RawConfigHolder;

/**
 * The holder the plugin registry builds for "web_service" when no implementation is bound: it keeps
 * its RawConfig, reports itself empty and opens nothing.
 */
public class WebService$$Impl implements WebService, RawConfigHolder, EmptyCheckable {
  private RawConfig mRawConfig;

  @Override
  public void setRawConfig(RawConfig config) {
    mRawConfig = config;
  }

  @Override
  public RawConfig getRawConfig() {
    return mRawConfig;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public void startUrl(String url) {
  }
}

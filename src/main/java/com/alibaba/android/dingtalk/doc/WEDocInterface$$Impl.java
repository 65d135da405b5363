/*
 * No-op implementation of the doc service: it only keeps and returns the RawConfig it is given,
 * does nothing in init, and always reports itself as empty.
 */
package com.alibaba.android.dingtalk.doc;

import android.app.Application;

import taurus.EmptyCheckable;
import taurus.RawConfig;
import taurus.RawConfigHolder;

public class WEDocInterface$$Impl extends WEDocInterface implements RawConfigHolder, EmptyCheckable {
  private RawConfig mRawConfig;
  @Override
  public void setRawConfig(RawConfig config) {
    this.mRawConfig = config;
  }

  @Override
  public RawConfig getRawConfig() {
    return this.mRawConfig;
  }

  @Override
  public void init(Application app) {
  }

  @Override
  public boolean isEmpty() {
    return true;
  }
}

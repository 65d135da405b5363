/*
 * Provides a NativeOpenServiceManager that keeps only its RawConfig, reports isEmpty as true and
 * returns null from getService for any app id and service class.
 */
package com.alibaba.android.dingtalk.extension.service;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class NativeOpenServiceManager$$Impl extends NativeOpenServiceManager implements RawConfigHolder,EmptyCheckable {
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

  /**
   * Null regardless of the arguments.
   */
  @Override
  public OpenService getService(String appId, Class<? extends OpenService> serviceClazz) {
    return null;
  }
}

/*
 * Subclasses ExtensionJsBridgeService without overriding any bridge method, so the base class's
 * false-returning and empty methods apply. It only adds RawConfig storage and an isEmpty that
 * returns true.
 */
package com.alibaba.android.dingtalk.extension.slot;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class ExtensionJsBridgeService$$Impl extends ExtensionJsBridgeService implements RawConfigHolder,EmptyCheckable {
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
}

/*
 * Implements LogService so that every logging method discards its tag, message and throwable, and
 * init does nothing. The only state is the RawConfig kept by setRawConfig and returned by
 * getRawConfig, and isEmpty always returns true.
 */
package com.alibaba.android.dingtalk.extension.service;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class LogService$$Impl extends LogService implements RawConfigHolder,EmptyCheckable {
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
   * Each level, with or without a Throwable, is a no-op, so nothing is written anywhere.
   */
  @Override
  public void debug(String tag, String msg) {
  }

  @Override
  public void error(String tag, String msg) {
  }

  @Override
  public void error(String tag, String msg, Throwable tr) {
  }

  @Override
  public void info(String tag, String msg) {
  }

  @Override
  public void init() {
  }

  @Override
  public void warning(String tag, String msg) {
  }

  @Override
  public void warning(String tag, String msg, Throwable tr) {
  }
}

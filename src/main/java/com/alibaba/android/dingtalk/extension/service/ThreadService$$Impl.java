/*
 * Implements ThreadService with executors that never run anything: each runIn method drops its
 * Runnable, including the variant that takes a single-executor name. It keeps the RawConfig it is
 * given and reports isEmpty as true.
 */
package com.alibaba.android.dingtalk.extension.service;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class ThreadService$$Impl extends ThreadService implements RawConfigHolder,EmptyCheckable {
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
  public void init() {
  }

  /**
   * Work submitted here is never executed on any thread.
   */
  @Override
  public void runInComputeExecutor(Runnable command) {
  }

  @Override
  public void runInIOExecutor(Runnable command) {
  }

  @Override
  public void runInSingleExecutor(String name, Runnable command) {
  }

  @Override
  public void runInUIExecutor(Runnable command) {
  }
}

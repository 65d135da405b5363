/*
 * Implements ToastService so that no toast is shown: all six show methods ignore their text and
 * duration, and init does nothing. The RawConfig set on it is stored and returned unchanged, and
 * isEmpty is always true.
 */
package com.alibaba.android.dingtalk.extension.service;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class ToastService$$Impl extends ToastService implements RawConfigHolder,EmptyCheckable {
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
   * Fail, success and plain toasts all behave alike here.
   */
  @Override
  public void showFailToast(String toast) {
  }

  @Override
  public void showFailToast(String toast, int duration) {
  }

  @Override
  public void showSuccessToast(String toast) {
  }

  @Override
  public void showSuccessToast(String toast, int duration) {
  }

  @Override
  public void showToast(String toast) {
  }

  @Override
  public void showToast(String toast, int duration) {
  }
}

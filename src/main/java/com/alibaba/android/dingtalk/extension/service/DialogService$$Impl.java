/*
 * Supplies a DialogService whose operations all do nothing: both factory methods return null, and
 * show, hide and init have no effect. It only stores the RawConfig passed in, and it reports
 * isEmpty as true.
 */
package com.alibaba.android.dingtalk.extension.service;

import android.app.Activity;
import android.app.Dialog;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class DialogService$$Impl extends DialogService implements RawConfigHolder,EmptyCheckable {
  private RawConfig mRawConfig;

  @Override
  public void setRawConfig(RawConfig config) {
    mRawConfig = config;
  }

  @Override
  public RawConfig getRawConfig() {
    return mRawConfig;
  }

  /**
   * Always true, matching the fact that no method here performs any work.
   */
  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public DialogService.Builder createDialogBuilder(Activity activity) {
    return null;
  }

  @Override
  public Dialog createProgressDialog(Activity activity, boolean canCancel, String title) {
    return null;
  }

  @Override
  public void init() {
  }

  @Override
  public void safeHide(Activity activity, Dialog dialog) {
  }

  @Override
  public void safeShow(Activity activity, Dialog dialog) {
  }
}

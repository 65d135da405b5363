/*
 * Implements PermissionService without checking or requesting anything: the four check-and-request
 * methods return without calling their PermissionCallback, hasSelfPermissions answers false for
 * every array, and init does nothing. The RawConfig is the only state held, and isEmpty always
 * returns true.
 */
package com.alibaba.android.dingtalk.extension.service;

import android.app.Activity;
import android.content.Context;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class PermissionService$$Impl extends PermissionService implements RawConfigHolder,EmptyCheckable {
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
   * The callback is dropped, so code that continues only from its result never continues.
   */
  @Override
  public void checkRequestDingtalkPermission(Activity activity, String permission, PermissionService.PermissionCallback callback) {
  }

  @Override
  public void checkRequestDingtalkPermissions(Activity activity, String[] permissions,
      PermissionService.PermissionCallback callback) {
  }

  @Override
  public void checkRequestPermissions(Activity activity, int requestCode, String permission,
      PermissionService.PermissionCallback callback) {
  }

  @Override
  public void checkRequestPermissions(Activity activity, int requestCode, String[] permissions,
      PermissionService.PermissionCallback callback) {
  }

  /**
   * False even for an empty array, so a caller treats every permission as not granted.
   */
  @Override
  public boolean hasSelfPermissions(Context context, String[] permissions) {
    return false;
  }

  @Override
  public void init() {
  }
}

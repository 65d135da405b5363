/*
 * Wraps an existing fragment host callback so that a fragment manager reports a different activity
 * as its host, while the overridden host requests (dump, layout inflater, view lookup,
 * permissions, starting activities, options menu and window animations) still go to the wrapped
 * callback. The constructor also writes the given activity's own support fragment manager into the
 * base class's private field by reflection, so this wrapper and that activity share one manager.
 * If that reflective write fails, it is only logged.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;

public class CustomFragmentHostCallback extends FragmentHostCallback<FragmentActivity> {
  private static final String TAG = "CustomFragmentCallback";
  private FragmentActivity mActivity;
  private FragmentHostCallback<FragmentActivity> mRealCallback;

  public CustomFragmentHostCallback(final FragmentActivity activity, FragmentHostCallback realCallback) {
    // The no-argument Handler binds to the looper of the calling thread, so the constructor must
    // run on a thread that has a looper. The 0 window-animation value is not used by
    // onGetWindowAnimations, which forwards to the wrapped callback.
    super(activity, new Handler(), 0);
    mActivity = activity;
    mRealCallback = realCallback;
    try {
      // This replaces the manager that the base constructor set up with the activity's existing
      // one, so fragments already held there stay reachable through this host. If the field is not
      // present under this name, the failure is logged and the base keeps its own manager.
      Field fmField = FragmentHostCallback.class.getDeclaredField("mFragmentManager");
      fmField.setAccessible(true);
      fmField.set(this, activity.getSupportFragmentManager());
    } catch (Throwable t) {
      RVLogger.w(TAG, "", t);
    }
  }

  @Override
  public void onDump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    mRealCallback.onDump(prefix, fd, writer, args);
  }

  @Override
  public boolean onShouldSaveFragmentState(Fragment fragment) {
    return mRealCallback.onShouldSaveFragmentState(fragment);
  }

  @Override
  public LayoutInflater onGetLayoutInflater() {
    return mRealCallback.onGetLayoutInflater();
  }

  @Override
  public FragmentActivity onGetHost() {
    // This is the one overridden request that is not forwarded: the host is the activity given at
    // construction, not the one behind mRealCallback.
    return mActivity;
  }

  @Override
  public void onSupportInvalidateOptionsMenu() {
    mRealCallback.onSupportInvalidateOptionsMenu();
  }

  @Override
  public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
    mRealCallback.onStartActivityFromFragment(fragment, intent, requestCode);
  }

  @Override
  public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
    mRealCallback.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
  }

  @Override
  public boolean onShouldShowRequestPermissionRationale(String permission) {
    return mRealCallback.onShouldShowRequestPermissionRationale(permission);
  }

  @Override
  public boolean onHasWindowAnimations() {
    return mRealCallback.onHasWindowAnimations();
  }

  @Override
  public int onGetWindowAnimations() {
    return mRealCallback.onGetWindowAnimations();
  }

  @Override
  public View onFindViewById(int id) {
    return mRealCallback.onFindViewById(id);
  }

  @Override
  public boolean onHasView() {
    return mRealCallback.onHasView();
  }
}

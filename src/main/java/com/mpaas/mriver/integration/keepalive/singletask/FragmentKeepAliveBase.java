/*
 * Provides an activity base that can be recreated while reusing a kept-alive
 * KeepAliveActivityProxy. On create it looks up a stored proxy for its class name. If that proxy
 * has no live activity, it rebinds the proxy, makes the fragment manager's host point at the
 * proxy, restores its fragments and delivers the intent; otherwise it builds a new proxy.
 * Lifecycle, input and result callbacks are then forwarded to mActivityProxy when it is set.
 * moveBackForKeepAlive finishes only this activity and sets mKeepAliveFinish, and onStop uses that
 * flag to unbind the proxy.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentController;
import android.support.v4.app.FragmentHostCallback;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;

import java.lang.reflect.Field;

public class FragmentKeepAliveBase extends FragmentActivity {

  private static final String TAG = "NebulaActivity";
  /**
   * Only moveBackForKeepAlive sets this flag. It tells onStop that this finish keeps the proxy
   * alive, so onStop unbinds the proxy instead of having forwarded finish to it.
   */
  private boolean mKeepAliveFinish;

  /**
   * Null until onCreate assigns it, and null again after a keep-alive onStop. Every forwarding
   * method checks for null except moveBackForKeepAlive.
   */
  protected KeepAliveActivityProxy mActivityProxy;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before any proxy exists, so finishAndRemoveTask only closes the task and forwards
    // nothing.
    if (!MRSetupComposer.initialized) {
      finishAndRemoveTask();
      return;
    }

    if(getIntent() != null) {
      StartClientBundle startClientBundle = (StartClientBundle)BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
      if (startClientBundle != null) {
        RVLogger.d(TAG, "sceneParams: " +
                BundleUtils.getBoolean(startClientBundle.sceneParams, "needWaitIpc", false) + " " +
                BundleUtils.getLong(startClientBundle.sceneParams, "ariverStartClientTime", 0L));
      }
    }

    RVLogger.d(TAG, "onCreate: ");
    try {
      KeepAliveActivityProxy testProxy = null;
      // Reuse is tried only when the intent asks for it. The lookup is keyed by the concrete class
      // name, so each SingletonActivityN has its own slot.
      if (getIntent() != null && getIntent().getBooleanExtra("mr_single_keep_alive", false)) {
        testProxy = FragmentKeepAliveUtils.getKeepAliveActivityHelper(this.getClass().getName());
      }
      if (testProxy != null) {//already created
        // The stored proxy is still bound to a live activity, so this duplicate closes its own
        // task. mActivityProxy is still null here, so the live proxy is not told to finish.
        if (testProxy.getRealActivity() != null) {
          RVLogger.d(TAG, "onCreate: isAlive");
          finishAndRemoveTask();
          return;
        }
        mActivityProxy = testProxy;
        RVLogger.d(TAG, "onCreate: mActivityProxy not null");
        // The order matters: the proxy is bound first, then made the fragment host, and only then
        // are its fragments restored into a manager whose host is the proxy. On this path
        // proxy.onCreate is not called and savedInstanceState is ignored.
        mActivityProxy.setActivity(this);
        RVLogger.d(TAG, "onCreate: reflectSetHostActivity");
        reflectSetHostActivity(mActivityProxy);
        RVLogger.d(TAG, "onCreate: restoreFragment");
        mActivityProxy.restoreFragment();
        RVLogger.d(TAG, "onCreate: onNewIntent");
        mActivityProxy.onNewIntent(getIntent());
        RVLogger.d(TAG, "onCreate: saveKeepAliveInfo");
        FragmentKeepAliveUtils.saveKeepAliveInfo(this, mActivityProxy);
        RVLogger.d(TAG, "onCreate: after saveKeepAliveInfo");
        return;
      }
    } catch (Throwable t) {
      // Any failure falls through to the fresh-proxy path below, which overwrites an
      // mActivityProxy that may already hold the reused proxy.
      RVLogger.w(TAG, "", t);
    }

    try {
      RVLogger.d(TAG, "onCreate: new mActivityProxy");
      mActivityProxy = new KeepAliveActivityProxy(this);
      reflectSetHostActivity(mActivityProxy);
      RVLogger.d(TAG, "onCreate: mActivityProxy.onCreate");
      mActivityProxy.onCreate(savedInstanceState);
      FragmentKeepAliveUtils.saveKeepAliveInfo(this, mActivityProxy);
      RVLogger.d(TAG, "onCreate: after save keepalive info");
    } catch (Throwable t) {
      RVLogger.w(TAG, "", t);
    }

  }

  /**
   * Tries two support-library layouts, each on its own and each only logged on failure. The first
   * uses the fragment manager's own mHost field. The second uses the FragmentController kept in
   * FragmentActivity.mFragments.
   */
  private void reflectSetHostActivity(KeepAliveActivityProxy activityProxy) {
    CustomFragmentHostCallback customFragmentHostCallback = null;
    //reflect for old fragment manager, the host is not me.
    try {
      Field mHostField = getSupportFragmentManager().getClass().getDeclaredField("mHost");
      mHostField.setAccessible(true);
      FragmentHostCallback realCallback = (FragmentHostCallback) mHostField.get(getSupportFragmentManager());
      // The wrapper's constructor also points its fragment manager at the proxy's support fragment
      // manager.
      customFragmentHostCallback = new CustomFragmentHostCallback(activityProxy, realCallback);
      mHostField.set(getSupportFragmentManager(), customFragmentHostCallback);
    } catch (Throwable t) {
      RVLogger.w(TAG, "", t);
    }

    //reflect for new fragment manager, the host is not me.
    try {
      Field mFragments = FragmentActivity.class.getDeclaredField("mFragments");
      mFragments.setAccessible(true);
      FragmentController fragmentController = (FragmentController) mFragments.get(this);
      Field mHostField = FragmentController.class.getDeclaredField("mHost");
      mHostField.setAccessible(true);
      FragmentHostCallback realCallback = (FragmentHostCallback) mHostField.get(fragmentController);
      // The wrapper from the first attempt is reused when it was created, so both fields refer to
      // one host object. Otherwise the controller's own callback is wrapped.
      mHostField.set(fragmentController, customFragmentHostCallback != null ? customFragmentHostCallback : new CustomFragmentHostCallback(activityProxy, realCallback));
    } catch (Throwable t) {
      RVLogger.w(TAG, "", t);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Without a proxy the key counts as unhandled and super is never consulted.
    if (this.mActivityProxy != null) {
      return this.mActivityProxy.onKeyDown(keyCode, event);
    }

    return false;
  }

  @Override
  public void onBackPressed() {
    // Without a proxy a back press does nothing, because super is not called.
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onBackPressed();
    }

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onNewIntent(intent);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override
  public void finishAndRemoveTask() {
    super.finishAndRemoveTask();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.finishAndRemoveTask();
    }
  }

  public void moveBackForKeepAlive() {
    // Requires onCreate to have set mActivityProxy. super.finish is used instead of this.finish,
    // so proxy.finish is skipped and the proxy keeps its state.
    mActivityProxy.moveBackForKeepAlive();
    super.finish();
    mKeepAliveFinish = true;
  }

  @Override
  public void finish() {
    super.finish();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.finish();
    }
  }

  public void finishActivity() {
    // Closes the activity without forwarding finish to the proxy.
    super.finish();
  }

  @Override
  public void onDestroy() {
    // The proxy is torn down before super. An exception from either call is only logged.
    try {
      if (mActivityProxy != null) {
        mActivityProxy.onDestroy();
      }
      super.onDestroy();
    } catch (Throwable t) {
      RVLogger.w(TAG, "", t);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onStop();
    }
    RVLogger.d(TAG, "onStop: " + mKeepAliveFinish + " " + isFinishing() + " " + mActivityProxy);
    // Both conditions hold only after moveBackForKeepAlive. Unbinding makes getRealActivity return
    // null, so a later onCreate with mr_single_keep_alive reuses this proxy instead of closing.
    if (mKeepAliveFinish && isFinishing() ) {
      if (mActivityProxy != null) {
        mActivityProxy.checkWhenExit();
        mActivityProxy.setActivity(null);
      }
      mActivityProxy = null;
      mKeepAliveFinish = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onResume();
    }
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onUserLeaveHint();
    }
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onUserInteraction();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (this.mActivityProxy != null) {
      this.mActivityProxy.onConfigurationChanged(newConfig);
    }
  }

  public static class KeepAliveActivityBase extends FragmentKeepAliveBase {
    @Override
    public void onResume() {
      super.onResume();
      if (mActivityProxy != null) {
        // Each resume cancels any pending destroy scheduled for the proxy's app.
        MRKeepAliveUtil.cancelDestroyAfterKeepAlive(mActivityProxy.getApp());
      }
    }

  }

  /**
   * SingletonActivity1 to SingletonActivity5 only call super. Their distinct class names give each
   * one a separate keep-alive slot.
   */
  public static class SingletonActivity1 extends KeepAliveActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

  }

  public static class SingletonActivity2 extends KeepAliveActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

  }

  public static class SingletonActivity3 extends KeepAliveActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

  }

  public static class SingletonActivity4 extends KeepAliveActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

  }

  public static class SingletonActivity5 extends KeepAliveActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

  }

}

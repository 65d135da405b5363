/*
 * Puts one floating view into the system window manager at the top of the screen and slides it in
 * and out along the Y axis. At most one window is tracked, as currentWindow. showWindow first
 * animates that window out and removes it, then posts addWindowView for the new data; hide only
 * animates out and removes. Removal and addition run as main-thread posts, and a failure in either
 * sets a preference flag that FloatWindowManager.canShowFloatWindow reads.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.doraemon.Doraemon;

class FloatWindowShowManager {
  private static volatile FloatWindowShowManager instance = null;

  private static final String logTag = FloatWindowShowManager.class.getSimpleName();

  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;

  private ObjectAnimator showAnimator;
  private ObjectAnimator hideAnimator;

  /**
   * -350 dp converted to pixels: the off-screen position above the top edge that both animations
   * use, with 0 as the resting position.
   */
  private final float hiddenTranslationY;
  private final float shownTranslationY = 0;

  private FloatWindowData currentWindow;

  private Context context = AppContext2.getInstance().getApplication();

  interface HideCallback {
    /**
     * called on hide
     */
    public void onHidden();
  }

  private FloatWindowShowManager() {
    hiddenTranslationY = ActivityUtils.dpToPx(context, -350.0F);
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    initLayoutParams();
    initAnimators();
  }

  public static FloatWindowShowManager getInstance() {
    // double check
    if (instance == null) {
      synchronized (FloatWindowShowManager.class) {
        if (instance == null) {
          instance = new FloatWindowShowManager();
        }
      }
    }
    return instance;
  }

  private void animateHide(final HideCallback hideCallback) {
    // With nothing on screen the callback runs immediately on the calling thread, so showWindow
    // goes straight to posting the add.
    if (currentWindow == null || currentWindow.getDisplayView() == null) {
      if (hideCallback != null) {
        hideCallback.onHidden();
      }
      return;
    }
    TraceUtil.recordTrace("dingtalkbase", logTag, "hideFloatWindowShowing");

    // cancelAnimations also clears the hide animator's old listeners, so a cancelled earlier hide
    // does not remove the view a second time.
    cancelAnimations();
    hideAnimator.setTarget(currentWindow.getDisplayView());
    // Starting from the view's current offset lets a half-shown window slide back from where it is
    // instead of jumping.
    hideAnimator.setFloatValues(currentWindow.getDisplayView().getTranslationY(), hiddenTranslationY);
    hideAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Ending or cancelling while this listener is still attached both lead to removal of the
        // view.
        removeWindowView(hideCallback);
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        removeWindowView(hideCallback);
      }
    });
    hideAnimator.start();
  }

  /**
   * show window
   *
   * @param data window data
   */
  void showWindow(final FloatWindowData data) {
    if (data == null || data.getDisplayView() == null) {
      return;
    }
    // 先隐藏当前窗口，再显示新窗口
    animateHide(new HideCallback() {

      @Override
      public void onHidden() {
        MainThreadHandler.getHandler().post(new Runnable() {

          @Override
          public void run() {
            addWindowView(data);
          }
        });
      }
    });
  }

  /**
   * hide window
   */
  void hide() {
    animateHide(null);
  }

  /**
   * remove float window view
   */
  private void removeWindowView(final HideCallback hideCallback) {
    TraceUtil.recordTrace("dingtalkbase", logTag, "hideFloatWindowShowing realHide");

    MainThreadHandler.getHandler().post(new Runnable() {

      @Override
      public void run() {
        if (currentWindow != null) {
          try {
            TraceUtil.recordTrace("dingtalkbase", logTag, "hideFloatWindowShowing removeView");
            // On success onHide follows the removal. On failure the error is traced, the failure
            // flag is stored and the exception is rethrown, so currentWindow is not cleared and
            // the hide callback does not run.
            windowManager.removeView(currentWindow.getDisplayView());
            if (currentWindow.getCallback() != null) {
              currentWindow.getCallback().onHide();
            }
          } catch (Exception ex) {
            TraceUtil.recordTrace("dingtalkbase", logTag,
                StringUtils3.concat("[FloatWindowShowManager] removeView failed:", ex.getMessage()));
            ToastHelper.showToast("[FloatWindow] hide error");
            PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "pref_key_has_float_window_failed", true);
            throw ex;
          }
        }
        currentWindow = null;
        if (hideCallback != null) {
          hideCallback.onHidden();
        }
      }
    });
  }

  /**
   * add float window view
   *
   * @param data window data
   */
  private void addWindowView(FloatWindowData data) {
    if (data == null || data.getDisplayView() == null) {
      return;
    }
    // Set before addView, and cleared again if adding fails.
    currentWindow = data;
    cancelAnimations();
    // The window type is read from FloatWindowUtil on every add.
    layoutParams.type = FloatWindowUtil.getWindowType();
    try {
      TraceUtil.recordTrace("dingtalkbase", logTag,
          StringUtils3.concat("[FloatWindowShowManager] addView:", String.valueOf(data), String.valueOf(data.getDisplayView())));
      windowManager.addView(data.getDisplayView(), layoutParams);
      if (data.getCallback() != null) {
        data.getCallback().onShow();
      }
      // 使用默认view时刷新基础view
      if (data.getCustomView() == null) {
        data.getBaseView().refreshViews(data.getAsyncObject());
      }
      // The view starts at the hidden offset so the show animation slides it down to 0.
      data.getDisplayView().setTranslationY(hiddenTranslationY);
      showAnimator.setTarget(data.getDisplayView());
      showAnimator.start();
    } catch (Exception e) {
      TraceUtil.recordTrace("dingtalkbase", logTag,
          StringUtils3.concat("[FloatWindowShowManager] addView failed:", e.getMessage()));
      ToastHelper.showToast("[FloatWindow] show error");
      // currentWindow is cleared only when the view never got attached; if addView succeeded and a
      // later step threw, the view stays tracked so a hide can still remove it.
      if (data.getDisplayView().getParent() == null) {
        currentWindow = null;
      }
      PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "pref_key_has_float_window_failed", true);
      // Rethrown only in debug mode; otherwise the failure ends here.
      if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
        throw e;
      }
    }
  }

  private void initLayoutParams() {
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // FLAG_LAYOUT_NO_LIMITS lets the view extend past the screen edge for the hidden offset, and
    // FLAG_NOT_FOCUSABLE keeps key input focus away from the floating window.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
  }

  private void initAnimators() {
    // Both animate translationY over 300 ms; targets are set at each use, and the hide animator's
    // start value is replaced on every hide.
    showAnimator =
        ObjectAnimator
            .ofFloat(null, "translationY", new float[] { hiddenTranslationY, shownTranslationY }).setDuration(300);
    hideAnimator =
        ObjectAnimator
            .ofFloat(null, "translationY", new float[] { shownTranslationY, hiddenTranslationY }).setDuration(300);
  }

  private void cancelAnimations() {
    hideAnimator.removeAllListeners();
    showAnimator.cancel();
    hideAnimator.cancel();
  }
}

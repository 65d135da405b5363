/*
 * Describes one floating window, built through FloatWindowBuilder from a window type, tag and base
 * view plus an optional callback and async data object. getDisplayView picks the view that is
 * actually added to the screen: the custom view when one is set, otherwise the base view.
 * FloatWindowListener lets the owner hear when the window is shown or hidden, and lets it veto a
 * pending show through isShowable.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkbase.floatwindow.FloatBaseView;
import com.alibaba.android.dingtalkbase.floatwindow.FloatDisplayAsyncObject;

public class FloatWindowData {
  /**
   * window type
   */
  private int windowType;
  /**
   * tag
   */
  private String tag;
  /**
   * float view
   */
  private FloatBaseView baseView;
  /**
   * 回调
   */
  private FloatWindowListener callback;
  /**
   * 异步数据
   */
  private FloatDisplayAsyncObject asyncObject;

  private View customView;

  public FloatWindowData(int windowType, String tag, FloatBaseView baseView, FloatWindowListener listener,
      FloatDisplayAsyncObject asyncObject) {
    this.windowType = windowType;
    this.tag = tag;
    this.baseView = baseView;
    this.callback = listener;
    this.asyncObject = asyncObject;
  }

  public View getCustomView() {
    return customView;
  }

  public View getDisplayView() {
    return customView != null ? customView : baseView;
  }

  public FloatBaseView getBaseView() {
    return baseView;
  }

  public FloatWindowListener getCallback() {
    return callback;
  }

  public FloatDisplayAsyncObject getAsyncObject() {
    return asyncObject;
  }

  public static class FloatWindowBuilder {
    /**
     * window type
     */
    private int windowType;
    /**
     * tag
     */
    private String tag;
    /**
     * float view
     */
    private FloatBaseView baseView;
    /**
     * 回调
     */
    private FloatWindowListener callback;
    /***
     * 异步数据
     */
    private FloatDisplayAsyncObject asyncObject;

    public FloatWindowBuilder(int windowType, String tag, FloatBaseView baseView) {
      this.windowType = windowType;
      this.tag = tag;
      this.baseView = baseView;
    }

    public FloatWindowBuilder setCallback(FloatWindowListener listener) {
      this.callback = listener;
      return this;
    }

    public FloatWindowBuilder setAsyncObject(FloatDisplayAsyncObject asyncObject) {
      this.asyncObject = asyncObject;
      return this;
    }

    /**
     * The built object has no custom view, so its display view is the base view.
     */
    public FloatWindowData build() {
      return new FloatWindowData(windowType, tag, baseView, callback, asyncObject);
    }
  }

  public interface FloatWindowListener {
    /**
     * on show
     */
    public void onShow();

    /**
     * on hide
     */
    public void onHide();

    /**
     * Checked just before a show; returning false skips that attempt.
     */
    public boolean isShowable();
  }
}

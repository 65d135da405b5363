/*
 * Callback notified when something starts and again when it stops.
 */
package taurus;

/**
 * 开始与结束的状态回调。
 */
public interface StartStopCallback {

  void onStart();

  void onStop();
}

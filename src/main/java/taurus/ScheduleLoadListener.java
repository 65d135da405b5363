/*
 * Listener told when a schedule load starts and when it finishes.
 */
package taurus;

public interface ScheduleLoadListener {
  void onStart();

  void onFinish();
}

/*
 * Callback run by TimeoutRunnable when a recording reaches the 60-second limit set in
 * TimerScheduler.
 */
package taurus;

public interface TimeoutListener {
    void onTimeout();
}

/*
 * Posted by TimerScheduler once per started recording. When the delay elapses it logs the task id
 * and calls the listener given at construction.
 */
package taurus;

public class TimeoutRunnable implements Runnable{

    private final String taskId;
    private final TimeoutListener callback;

    public TimeoutRunnable(String taskId, TimeoutListener callback) {
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void run() {
        TaurusLogger2.logInfo("TimeoutRunnable", "record timeout, taskId: " + taskId);
        callback.onTimeout();
    }
}

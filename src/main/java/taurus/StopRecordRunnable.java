/*
 * Posted by TimerScheduler as the heartbeat deadline. When run, it cancels the recording for its
 * task id through VoiceToTextManager, which ignores the call unless that id is still the current
 * task.
 */
package taurus;

public class StopRecordRunnable implements Runnable {

    private final String taskId;

    public StopRecordRunnable(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        TaurusLogger2.logInfo("StopRecordRunnable", "force cancel record, taskId: " + taskId);
        VoiceToTextManager.getInstance().cancelRecord(taskId);
    }
}

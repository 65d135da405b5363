/*
 * Thread that applies an Android thread priority to itself when it starts running, taken from the
 * TaskPriority it was built with.
 */
package taurus;

import android.os.Process;

import com.alibaba.taurus.task.scheduler.TaskPriority;

public final class PriorityThread extends Thread {

    private final TaskPriority priority;

    public PriorityThread(TaskPriority priority, String name, Runnable runnable) {
        super(runnable, name);

        this.priority = priority;
    }

    @Override
    public void run() {
        // NORMAL keeps the inherited priority. Process.setThreadPriority without a thread id acts
        // on the calling thread, which inside run() is this thread.
        if (priority != TaskPriority.NORMAL) {
            Process.setThreadPriority(priority.getPriority());
        }
        super.run();
    }
}

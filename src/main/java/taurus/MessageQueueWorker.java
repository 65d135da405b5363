/*
 * Runs queued tasks one at a time and in FIFO order on a single executor job that ends after one
 * idle second and restarts on the next enqueue.
 */
package taurus;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageQueueWorker implements Runnable {
    private final LinkedBlockingQueue<Task> queue;
    private final ExecutorWrapper executor;
    private volatile boolean running;

    MessageQueueWorker(final ExecutorWrapper executor) {
        this.executor = executor;
        this.queue = new LinkedBlockingQueue<>();
    }

    /**
     * The task is offered before the lock is taken, so the lock and the re-poll in run together
     * make sure a task is either picked up by the running loop or triggers a new job.
     */
    void enqueue(final Task task) {
        queue.offer(task);

        synchronized (this) {
            if (!running) {
                running = true;
                executor.getExecutor().execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean stopped = false;
        try {
            while (true) {
                // Waits up to 1000 ms for a task before trying to stop.
                Task task = queue.poll(1000L, TimeUnit.MILLISECONDS);
                if (task == null) {
                    synchronized (this) {
                        // The re-poll is done under the same lock enqueue uses, so a task offered
                        // just after the timed poll is not left stranded while running is still
                        // true.
                        task = queue.poll();
                        if (task == null) {
                            running = false;
                            stopped = true;
                            return;
                        }
                    }
                }
                // A task that throws ends the loop; the finally block then clears running so the
                // next enqueue starts a fresh job.
                task.execute();
            }
        } catch (InterruptedException exception) {
            Log.w("Message", Thread.currentThread().getName() + " was interrupted", exception);
        } finally {
            if (!stopped) {
                running = false;
            }
        }
    }
}

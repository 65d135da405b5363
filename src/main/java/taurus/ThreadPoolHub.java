/*
 * Wraps one ExecutorService in an ExecutorWrapper and creates a TaskQueue2, both once at
 * construction; the getters return those same two instances every time.
 */
package taurus;

import java.util.concurrent.ExecutorService;

public class ThreadPoolHub {
    private final TaskQueue2 taskQueue;
    private final ExecutorWrapper executorWrapper;

    public ThreadPoolHub(ExecutorService executorService) {
        this.taskQueue = new TaskQueue2();
        this.executorWrapper = new ExecutorWrapper(executorService);
    }

    public TaskQueue2 getTaskQueue() {
        return this.taskQueue;
    }

    public ExecutorWrapper getExecutor() {
        return this.executorWrapper;
    }
}

package com.alibaba.doraemon.impl.threadpool;

import com.alibaba.doraemon.Priority;

/**
 * Holds the runner the thread artifact hands its tasks to; the host sets it at start-up, and
 * {@link TaskRunnerImpl} is used until then.
 */
public final class TaskRunnerFactory {

    /** Runs the tasks of the thread artifact. */
    public interface TaskRunner {
        /**
         * @param group       group name, or null for none
         * @param concurrents at most this many tasks of the group at once (ignored without a group)
         */
        void run(String name, Runnable task, Priority priority, String group, int concurrents);
    }

    private static volatile TaskRunner sRunner;

    private TaskRunnerFactory() {
    }

    public static void setRunner(TaskRunner runner) {
        sRunner = runner;
    }

    public static TaskRunner getRunner() {
        TaskRunner runner = sRunner;
        return runner != null ? runner : TaskRunnerImpl.getInstance();
    }
}

package com.alibaba.doraemon.threadpool;

import com.alibaba.doraemon.Priority;

/**
 * The thread artifact (Doraemon "THREAD"): each one is a task starter with its own settings,
 * sharing the app's pool. Tasks of one group run at most {@link #setGroupConcurrents} at a time.
 */
public interface Thread {

    void setPriority(Priority priority);

    /** Puts the tasks this starter starts into the named group. */
    void addThread2Group(String groupName);

    /** How many tasks of the group may run at once (1 makes them run one after another). */
    void setGroupConcurrents(int concurrents);

    void start(Runnable task);

    /** Starts the task under a name (the worker thread carries it while the task runs). */
    void start(String name, Runnable task);
}

/*
 * Keeps priority, group and group limit as volatile settings and passes their current values with
 * each start() to whatever runner the factory returns at that moment, so a changed setting affects
 * only later starts.
 */
package com.alibaba.doraemon.impl.threadpool;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

/**
 * A task starter of the thread artifact; its settings apply to the tasks it starts afterwards.
 */
public class ThreadImpl implements Thread {

    private volatile Priority mPriority = Priority.NORMAL;
    private volatile String mGroup;
    private volatile int mGroupConcurrents;

    @Override
    public void setPriority(Priority priority) {
        // A null priority falls back to NORMAL here, before it reaches the runner.
        mPriority = priority != null ? priority : Priority.NORMAL;
    }

    @Override
    public void addThread2Group(String groupName) {
        mGroup = groupName;
    }

    @Override
    public void setGroupConcurrents(int concurrents) {
        mGroupConcurrents = concurrents;
    }

    @Override
    public void start(Runnable task) {
        // Passes a null name, so the default runner leaves the worker thread's name unchanged
        // while the task runs.
        start(null, task);
    }

    @Override
    public void start(String name, Runnable task) {
        TaskRunnerFactory.getRunner().run(name, task, mPriority, mGroup, mGroupConcurrents);
    }
}

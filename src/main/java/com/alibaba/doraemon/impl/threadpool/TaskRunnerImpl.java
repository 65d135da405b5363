/*
 * Runs tasks on two executors chosen by priority: IMMEDIATE tasks go to a cached pool, and all
 * others go to a fixed pool whose priority queue orders them by Priority ordinal and then by
 * submission sequence. Each task is wrapped in a Job that renames the worker thread while it runs
 * and, when it has a group, reports back when it ends. Group counts and waiting queues live in one
 * map guarded by its own monitor. run() either admits a job or parks it, and finished() admits at
 * most one parked job per completion and drops the group entry once the group is idle.
 */
package com.alibaba.doraemon.impl.threadpool;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's task pool: a fixed pool taking tasks by priority (then in order), plus a cached pool
 * for IMMEDIATE tasks. Groups limit how many of their tasks run at once; the rest wait in the
 * group's queue and enter the pool as running ones finish.
 */
public final class TaskRunnerImpl implements TaskRunnerFactory.TaskRunner {

    private static final String TAG = "TaskRunner";
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TaskRunnerImpl sInstance;

    /**
     * Shared counter that gives each Job a strictly increasing seq, which compareTo uses to keep
     * equal-priority tasks in submission order.
     */
    private final AtomicLong mSequence = new AtomicLong();
    private final ThreadPoolExecutor mPool;
    private final ExecutorService mImmediatePool;
    /**
     * Maps a group name to its live state and is only touched under synchronized (mGroups); an
     * entry lasts from a group's first job until the group has nothing running and nothing
     * waiting.
     */
    private final Map<String, GroupState> mGroups = new HashMap<String, GroupState>();

    public static TaskRunnerImpl getInstance() {
        if (sInstance == null) {
            synchronized (TaskRunnerImpl.class) {
                if (sInstance == null) {
                    sInstance = new TaskRunnerImpl();
                }
            }
        }
        return sInstance;
    }

    private TaskRunnerImpl() {
        // Pool size is the processor count clamped to 2..6: one core gives 2 threads, four cores
        // give 4, and twelve cores give 6.
        int cores = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 6));
        // Core size equals max size, so the pool never grows past cores; the unbounded
        // PriorityBlockingQueue takes every extra task, which is why each one must be a Comparable
        // Job.
        mPool = new ThreadPoolExecutor(cores, cores, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), factory("doraemon-pool"));
        // Lets even core threads end after 60 idle seconds, so an idle pool keeps no threads.
        mPool.allowCoreThreadTimeOut(true);
        mImmediatePool = Executors.newCachedThreadPool(factory("doraemon-immediate"));
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named prefix-1, prefix-2 and so on, with a counter per factory, so
                // the two pools number their threads independently.
                return new Thread(r, prefix + "-" + count.incrementAndGet());
            }
        };
    }

    /**
     * running counts the group's jobs handed to a pool and not yet finished; waiting holds jobs
     * parked past the limit, in arrival order.
     */
    private static final class GroupState {
        int running;
        final ArrayDeque<Job> waiting = new ArrayDeque<Job>();
    }

    private final class Job implements Runnable, Comparable<Job> {
        final String name;
        final Runnable task;
        final Priority priority;
        final String group;
        final int concurrents;
        /**
         * Set at construction, so a parked job keeps the sequence of its original run() call when
         * it is submitted later.
         */
        final long seq = mSequence.incrementAndGet();

        Job(String name, Runnable task, Priority priority, String group, int concurrents) {
            this.name = name;
            this.task = task;
            this.priority = priority;
            this.group = group;
            this.concurrents = concurrents;
        }

        @Override
        public void run() {
            Thread current = Thread.currentThread();
            // Pool threads are reused, so the old name is saved here and restored in finally after
            // the task runs under its own name.
            String oldName = current.getName();
            if (name != null) {
                current.setName(name);
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                // The failure is logged and rethrown so the executor still sees it; the finally
                // block runs in either case.
                DoraemonLog.outLogError(TAG, "task " + name + " failed: " + e);
                throw e;
            } finally {
                current.setName(oldName);
                // Because the group slot is released in finally, a task that throws still frees
                // its slot and lets the next waiting job in.
                if (group != null) {
                    finished(group);
                }
            }
        }

        @Override
        public int compareTo(Job other) {
            // A lower ordinal sorts first, and seq breaks ties: for two NORMAL jobs with seq 5 and
            // 9, c is 0 and 5 < 9 gives -1, so seq 5 is taken first.
            int c = priority.ordinal() - other.priority.ordinal();
            return c != 0 ? c : (seq < other.seq ? -1 : (seq == other.seq ? 0 : 1));
        }
    }

    @Override
    public void run(String name, Runnable task, Priority priority, String group, int concurrents) {
        if (task == null) {
            return;
        }
        // A null priority becomes NORMAL, and a concurrents value of zero or less means no limit
        // (Integer.MAX_VALUE).
        Job job = new Job(name, task, priority != null ? priority : Priority.NORMAL, group,
                concurrents > 0 ? concurrents : Integer.MAX_VALUE);
        if (group != null) {
            synchronized (mGroups) {
                GroupState state = mGroups.get(group);
                if (state == null) {
                    state = new GroupState();
                    mGroups.put(group, state);
                }
                // The check uses the new job's own limit: with limit 1 and one job already
                // running, the new job is parked.
                if (state.running >= job.concurrents) {
                    state.waiting.add(job);
                    return;
                }
                state.running++;
            }
        }
        // The slot is claimed inside the lock, but the executor is called after the lock is
        // released.
        submit(job);
    }

    private void submit(Job job) {
        if (job.priority == Priority.IMMEDIATE) {
            mImmediatePool.execute(job);
        } else {
            mPool.execute(job);
        }
    }

    /**
     * Called by a grouped job when it ends. It frees that job's slot, and if the head of the queue
     * now fits under its own limit, it claims a slot for it and submits it after leaving the lock.
     */
    private void finished(String group) {
        Job next = null;
        synchronized (mGroups) {
            GroupState state = mGroups.get(group);
            if (state == null) {
                return;
            }
            state.running--;
            // Only the head is checked, which keeps each group in first-in, first-out order: with
            // limit 2, two running and one waiting, a finish drops running to 1, 1 < 2 holds, so
            // the waiting job is polled and running goes back to 2.
            if (!state.waiting.isEmpty() && state.running < state.waiting.peek().concurrents) {
                next = state.waiting.poll();
                state.running++;
            } else if (state.running == 0 && state.waiting.isEmpty()) {
                mGroups.remove(group);
            }
        }
        if (next != null) {
            submit(next);
        }
    }
}

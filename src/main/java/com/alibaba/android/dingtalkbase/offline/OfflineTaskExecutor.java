/*
 * Holds offline tasks in a static in-memory queue and hands them, one per dispatchNext call, from
 * the network executor to the main thread. enqueue only queues valid tasks that still have a
 * stored record, and it does not start dispatching by itself. start moves the state to RUNNING and
 * calls dispatchNext. That call either polls the queue or refills it from OfflineTaskStore, then
 * posts the task to the main handler. Status, queue and settings are static and shared by the
 * single instance: a lost network sets PAUSED, and an empty store calls stop, which sets STOPPED
 * and clears the queue.
 */
package com.alibaba.android.dingtalkbase.offline;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import taurus.NetworkManager;
import taurus.OfflineTask;
import taurus.OfflineTaskStore;
import taurus.TraceUtil;

/**
 * 离线任务执行器
 */
public class OfflineTaskExecutor {

    public enum Status{
        STOPPED,//已停止
        RUNNING,//运行中
        PAUSED  //暂停中, 网络未连接时会呈现该状态
    }

    public final static String logTag = OfflineTaskExecutor.class.getSimpleName();
    private static OfflineTaskExecutor instance;
    /**
     * Written from the calling thread, the executor thread (through stop) and under the lock in
     * start; volatile makes each write visible to the other threads.
     */
    private static volatile Status status = Status.STOPPED; // 当前的运行状态
    /**
     * The load cutoff is now minus this value; for example, now = 100000 ms gives a cutoff of
     * 90000 ms.
     */
    private static long expiryMillis = 10 * 1000; // 默认 10 秒, 从数据库取任务时只取早于该时间的任务
    private static int batchSize = 50; // 每次从数据库取出待执行任务的最大数量
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final BlockingQueue<OfflineTask> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static OfflineTaskExecutor getInstance() {
        if (instance==null) {
            synchronized (OfflineTaskExecutor.class) {
                if (instance==null) {
                    instance = new OfflineTaskExecutor();
                }
            }
        }
        return instance;
    }

    private OfflineTaskExecutor() {}

    /**
     * 向队列中添加任务
     */
    public boolean enqueue(OfflineTask task) {
        Log.d(logTag, "enqueue task");

        // Null or invalid tasks are rejected before the store is queried.
        if (task==null || task.isInvalid()) {
            Log.d(logTag, "task is invalid");
            return false;
        }
        else if (OfflineTaskStore.getCount(task.info) > 0) {
            TraceUtil.recordTrace("offline", logTag, "add task "+task.info.taskId+" isConnected "+NetworkManager.getInstance().isConnected() + " status "+status);
            taskQueue.offer(task);
            return true;
        }
        else {
            return false;
        }

    }

    public void dispatchNext() {
        Log.d(logTag, "next task");
        // Nothing is dispatched unless the state is RUNNING. start() leaves the state unchanged
        // unless it is STOPPED or PAUSED, so calling start() while PAUSED resumes dispatching.
        if (status != Status.RUNNING) {
            Log.d(logTag, "task not running");
            return;
        }

        // When offline, nothing is polled, and PAUSED lets a later start() switch back to RUNNING.
        if (!NetworkManager.getInstance().isConnected()) {
            status = Status.PAUSED;
            return;
        }

        // The queue poll and store load run on the network executor, off the caller's thread; only
        // the task itself runs on the main thread.
        NetworkManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OfflineTask task = taskQueue.poll();
                if (task==null) {
                    // The queue is empty, so it is refilled from the store with up to batchSize
                    // records older than the cutoff.
                    long expire = OfflineTask.nowMillis() - expiryMillis;
                    List<OfflineTaskInfo> tasks = OfflineTaskStore.loadTasks(batchSize, expire);
                    if (tasks==null || tasks.isEmpty()) {
                        Log.d(logTag, "no more task");
                        // stop() also clears the queue, so the executor ends up STOPPED with
                        // nothing pending.
                        stop();
                        return;
                    }

                    for (OfflineTaskInfo info: tasks) {
                        if (info==null || TextUtils.isEmpty(info.taskId)) {
                            continue;
                        }
                        // 防止重复执行
                        if (OfflineTask.isRunning(info.taskId) || OfflineTask.isFinished(info.taskId)) {
                            continue;
                        }
                        taskQueue.offer(new OfflineTask(info));
                    }

                    // Every loaded record may have been skipped above, so the queue can still be
                    // empty here.
                    task = taskQueue.poll();
                    if (task == null) {
                        Log.d(logTag, "no more task");
                        stop();
                    }
                    else {
                        mainHandler.post(task);
                    }
                }
                else {
                    mainHandler.post(task);
                }
            }
        });
    }

    /**
     * 启动任务
     */
    public void start() {
        Log.d(logTag, "start task");
        synchronized (this) {
            // When already RUNNING, start only logs, so repeated calls don't queue a second
            // dispatch; the dispatch work itself runs asynchronously after the lock is released.
            if (status == Status.STOPPED || status == Status.PAUSED) {
                status = Status.RUNNING;
                dispatchNext();
            }
            else {
                Log.d(logTag, "task status "+status.name());
            }
        }
    }

    /**
     * Clears only tasks still queued; tasks already posted to mainHandler are left as they are.
     */
    public void stop() {
        Log.d(logTag, "stop task");
        synchronized (this) {
            status = Status.STOPPED;
            taskQueue.clear();
        }
    }

}

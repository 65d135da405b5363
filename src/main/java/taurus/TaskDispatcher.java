/*
 * Schedules tasks in two stages. Submissions arrive through onResult on any thread, and a
 * dedicated HandlerThread then does all bookkeeping by handling one message at a time. Tasks in
 * "default-group" go straight to the pool. Other tasks are registered in a TaskGroupManager,
 * checked against same-named tasks according to their DualPolicy, and started only while the
 * pool's bounded work queue has room and, for unique tasks, while no sibling is active. When a
 * worker finishes a task, the executor listener posts it back to the handler thread, which removes
 * it and tries to start the best waiting task.
 */
package taurus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.taurus.task.constant.DualPolicy;
import com.alibaba.taurus.task.scheduler.TaskPriority;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Integrate with taurus task,just like admin for task
 *
 * 任务状态: 1 等待中, 2 已提交, 3 执行中, 4 已结束, 5 已取消
 */
public class TaskDispatcher implements TaskCallback2 {

    /**
     * Read for the queue limit on every canRun check.
     */
    private TaskConfig config;

    /**
     * Its work queue is the same object TaskGroupManager holds, so priority moves there pull tasks
     * straight out of the pool's queue.
     */
    private final PriorityThreadPoolExecutor executor;

    /**
     * Bound to the dispatcher's own HandlerThread. Message 0 dispatches a task, 1 handles a
     * finished task and 2 adjusts priority, each in turn on that thread.
     */
    private final Handler handler;

    /**
     * Tracks every task registered by dispatch until it is removed on completion or cancellation.
     */
    private final TaskGroupManager taskQueue;


    /**
     * Throws NullPointerException for a missing config or an empty name. The handler thread name
     * has no separator, for example "Taurus-IO-0task-handler-thread".
     */
    private TaskDispatcher(TaskConfig config) {
        if (config == null || TextUtils.isEmpty(config.getName())) {
            throw new NullPointerException();
        }
        this.config = config;

        HandlerThread handlerThread = new HandlerThread(config.getName() + "task-handler-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MessageCallback());

        // canRun stops starting tasks once this queue holds queueSize items. Further grouped tasks
        // then wait in TaskGroupManager in state 1 instead of in the pool.
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(config.getQueueSize());

        // Workers use NORMAL priority, so PriorityThread leaves their Android priority as
        // inherited.
        executor = new PriorityThreadPoolExecutor(
                config.getName(),
                config.getCorePoolSize(),
                config.getMaxPoolSize(),
                config.getKeepAliveSeconds(), TimeUnit.SECONDS,
                workQueue, TaskPriority.NORMAL, new ExecutorListener());

        executor.allowCoreThreadTimeOut(config.isAllowCoreTimeOut());

        // The manager gets this dispatcher back so its cancel and priority operations can call
        // cancelTask and startTask.
        taskQueue = new TaskGroupManager(this, workQueue);
    }

    /**
     * Each call starts its own HandlerThread and pool; TaurusExecutors keeps the shared instances.
     */
    public static TaskDispatcher create(TaskConfig config) {
        if (config == null) {
            throw new NullPointerException();
        }

        return new TaskDispatcher(config);
    }

    /**
     * Entry point used by Task2.executeOn from any thread. beforeRun runs on the caller's thread,
     * then message 0 moves dispatch onto the handler thread.
     */
    @Override
    public void onResult(BaseTask<?> task) {
        task.beforeRun();
        handler.sendMessage(handler.obtainMessage(0, task));
    }


    final class MessageCallback implements Handler.Callback {

        private MessageCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    TaskDispatcher.this.dispatch((BaseTask<?>) msg.obj);
                    break;
                case 1:
                    TaskDispatcher.this.onTaskFinished((BaseTask<?>) msg.obj);
                    break;
                // Message 2 carries {group} or {group, tag} in obj and the work type in arg1 (0
                // restore, 1 lower, 2 cancel). A null array or any other length is ignored, and a
                // null tag applies to the whole group.
                case 2:
                    String[] params = (String[]) msg.obj;
                    String groupName = null, tag = null;
                    if (params != null) {
                        if (params.length == 1) {
                            groupName = params[0];
                        } else if (params.length == 2) {
                            groupName = params[0];
                            tag = params[1];
                        }
                    }
                    if (groupName != null) {
                        taskQueue.adjustPriority(msg.arg1, groupName, tag);
                    }
                    break;
                default:
                    break;

            }
            // Returning true marks every message as consumed, so the Handler's own handleMessage
            // never runs.
            return true;
        }
    }

    private void dispatch(BaseTask<?> task) {

        // Tasks in the default group skip grouping, the same-name check and the canRun limit, and
        // are submitted at once. They are never added to taskQueue.
        if (TextUtils.equals(task.getGroup(), "default-group")) {
            startTask(task);
            return;
        }

        // 处理同名任务
        if (!task.isUnique()) {
            // Only non-unique tasks are checked for an earlier same-named task in their group.
            BaseTask<?> taskInQueue = taskQueue.findSameTask(task);
            if (taskInQueue != null) {
                // DISCARD_NEW drops the new task without changing its state. CANCEL_OLD cancels
                // and removes the old task before the new one is added. Any other policy keeps
                // both tasks.
                DualPolicy dualPolicy = task.getDualPolicy();
                if (dualPolicy == DualPolicy.DISCARD_NEW) {
                    return;
                }
                if (dualPolicy == DualPolicy.CANCEL_OLD) {
                    cancelTask(taskInQueue);
                }
            }
        }

        // Registered before canRun runs, so a task that must wait stays visible to
        // findNextPending.
        taskQueue.add2(task);

        //回调队列中是否有空闲，有就直接执行
        if (canRun(task)) {
            startTask(task);
        } else {
            // A waiting task is prepared and marked state 1 (waiting), so scheduleNext can pick it
            // later.
            task.prepare();
            task.setState(1);
        }
    }

    /**
     * Cancels a task that is not already cancelled, marks it state 5 and logs its tag and group.
     * It then removes the task from its group in every case.
     */
    void cancelTask(BaseTask<?> task) {
        if (!task.isCancelled()) {
            task.cancel(true);
            task.setState(5);
            TaurusLog3.info("", String.format("task was canceled, \ntask=%s \ngroup=%s",
                    task.getTag(), task.getGroup()));
        }
        removeTask(task);
    }


    /**
     * Sets state 2 before submit, so canRun already counts the task as active. Called from the
     * handler thread and from TaskGroupManager.moveToPriority.
     */
    void startTask(BaseTask<?> task) {
        task.setState(2);
        task.prepare();
        executor.submit(task);
    }

    /**
     * Keeps the executor queue below its capacity. Unique tasks also wait while any task in their
     * group is submitted or running (state 2 or 3).
     */
    private boolean canRun(BaseTask<?> task) {
        // For example, with a queueSize of 8 and 8 runnables already queued, every new grouped
        // task waits.
        if (executor.getQueue().size() >= config.getQueueSize()) {
            return false;
        }
        if (!task.isUnique()) {
            return true;
        }
        // A unique task whose group holds a sibling in state 2 or 3 gets false; siblings in state
        // 1 or 4 do not block it. The task itself is skipped by identity.
        List<BaseTask<?>> taskList = taskQueue.groupedTasks.get(task.getGroup());
        if (taskList != null && !taskList.isEmpty()) {
            for (BaseTask<?> taskInList : taskList) {
                if (taskInList != task && (taskInList.state == 2 || taskInList.state == 3)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void removeTask(BaseTask<?> task) {
        taskQueue.remove(task);
    }


    /**
     * Runs on pool worker threads. It sets task state directly and leaves all list changes to the
     * handler thread.
     */
    final class ExecutorListener implements PriorityThreadPoolExecutor.TaskEventListener {

        private ExecutorListener() {
        }

        @Override
        public void onTaskStart(Runnable r) {
            // Only BaseTask objects are marked running (state 3); other runnables are not tracked.
            if (r instanceof BaseTask) {
                ((BaseTask<?>) r).setState(3);
            }
        }

        @Override
        public void onTaskEnd(Runnable r, Throwable t) {
            // State 4 is set on the worker thread, then message 1 moves removal and rescheduling
            // onto the handler thread, where dispatch also runs.
            if (r instanceof BaseTask) {
                ((BaseTask<?>) r).setState(4);
                // 交给调度线程移除任务并触发重新调度
                TaskDispatcher.this.handler.sendMessage(handler.obtainMessage(1, r));
            }
        }

    }

    /**
     * Each completion starts at most one waiting task.
     */
    private void onTaskFinished(BaseTask<?> task) {
        removeTask(task);
        scheduleNext();
    }

    /**
     * Picks the highest-priority waiting task across all groups. If canRun refuses it (the queue
     * is full, or a unique task has an active sibling), nothing starts for this completion and no
     * other candidate is tried.
     */
    private void scheduleNext() {
        final BaseTask<?> nextTask = taskQueue.findNextPending();
        if (nextTask == null) {
            return;
        }

        if (canRun(nextTask)) {
            startTask(nextTask);
        }

    }

    public PriorityThreadPoolExecutor getExecutor() {
        return executor;
    }
}

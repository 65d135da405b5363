/*
 * Keeps TaskDispatcher's tasks in lists per group name. It finds same-named tasks, picks the best
 * waiting task across groups, and applies restore, lower or cancel requests to a group. It holds
 * the executor's work queue, so it can pull out a task that is submitted but not yet started and
 * resubmit it at a new priority through the dispatcher.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.task.scheduler.TaskPriority;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务分组管理器 管理分组任务
 *
 * 组内任务优先级
 *
 * 组外任务优先级
 */
final class TaskGroupManager {

    // <GroupName,GroupTasks>
    final Map<String, List<BaseTask<?>>> groupedTasks;

    /**
     * Used to call back into cancelTask and startTask.
     */
    private TaskDispatcher scheduler;

    /**
     * The same ArrayBlockingQueue the executor takes work from, so removing a task here takes it
     * out of the pool.
     */
    private final BlockingQueue<Runnable> taskQueue;

    TaskGroupManager(TaskDispatcher scheduler, BlockingQueue<Runnable> taskQueue) {
        this.scheduler = scheduler;
        groupedTasks = new ConcurrentHashMap<>();
        this.taskQueue = taskQueue;
    }

    /** 任务的调度由调度器进行操作,这里只管理任务集合 */
    void add2(BaseTask<?> task) {
        // Appends in arrival order, so findSameTask returns the oldest same-named task.
        getOrCreateGroup(task.getGroup()).add(task);
    }

    private List<BaseTask<?>> getOrCreateGroup(String groupName) {
        List<BaseTask<?>> taskList = groupedTasks.get(groupName);
        if (taskList == null) {
            // Copy-on-write lists let loops such as adjustPriority's cancel path remove entries
            // while iterating: the iterator walks a snapshot and does not throw.
            taskList = new CopyOnWriteArrayList<>();
            groupedTasks.put(groupName, taskList);
        }
        return taskList;
    }

    /**
     * Matches by name within the task's group, including the task itself if it is already
     * registered, and TextUtils.equals treats two null names as equal. Returns null when the group
     * is missing or empty.
     */
    BaseTask findSameTask(BaseTask<?> task) {

        List<BaseTask<?>> taskList = groupedTasks.get(task.getGroup());
        if (taskList != null && !taskList.isEmpty()) {
            for (BaseTask<?> taskInQueue : taskList) {
                if (TextUtils.equals(taskInQueue.name, task.name)) {
                    return taskInQueue;
                }
            }
        }
        return null;
    }

    /**
     * An emptied list is dropped, so its group key disappears and getOrCreateGroup starts a fresh
     * list next time.
     */
    void remove(BaseTask<?> task) {
        List<BaseTask<?>> taskList = groupedTasks.get(task.getGroup());
        if (taskList != null && !taskList.isEmpty()) {
            taskList.remove(task);
            if (taskList.isEmpty()) {
                groupedTasks.remove(task.getGroup());
            }
        }
    }

    /**
     * 找出所有分组中处于等待状态且优先级最高的task
     */
    BaseTask<?> findNextPending() {
        BaseTask<?> pendingTask = null;
        // Only waiting tasks (state 1) whose priority ordinal is above LOW's are candidates. A
        // strict greater-than keeps the first one met among equal priorities, and the order of
        // ConcurrentHashMap values is unspecified. For example, if two waiting tasks are NORMAL,
        // the one seen first is returned.
        TaskPriority maxPriority = TaskPriority.LOW;
        Collection<List<BaseTask<?>>> listForEach = groupedTasks.values();
        for (List<BaseTask<?>> value : listForEach) {
            if (value != null && !value.isEmpty()) {
                //找出组内优先级最高的
                for (BaseTask<?> pendingTaskItem : value) {
                    // 1: 等待中
                    if (pendingTaskItem.state == 1
                            && pendingTaskItem.priority.ordinal() > maxPriority.ordinal()) {
                        maxPriority = pendingTaskItem.priority;
                        pendingTask = pendingTaskItem;
                    }
                }
            }
        }
        return pendingTask;
    }

    // workType: 0 恢复优先级, 1 降低优先级, 2 取消
    void adjustPriority(int workType, String groupName, String taskTag) {
        // An unknown or empty group is only logged.
        List<BaseTask<?>> taskList = groupedTasks.get(groupName);
        if (taskList == null || taskList.isEmpty()) {
            TaurusLog3.infoNoThrowable("TaskPriorityManager", "task" + groupName + "-" + taskTag + "not found");
            return;
        }
        switch (workType) {
            // Raises each matching task that is not NORMAL by one step with increase().
            case 0:
                for (BaseTask<?> task : taskList) {
                    if (taskTag == null || taskTag.equals(task.getTag())) {
                        if (task.priority != TaskPriority.NORMAL) {
                            moveToPriority(task, task.priority.increase());
                        }
                    }
                }
                break;
            // Steps each matching task down with decrease(), whatever its current level.
            case 1:
                for (BaseTask<?> task : taskList) {
                    if (taskTag == null || taskTag.equals(task.getTag())) {
                        moveToPriority(task, task.priority.decrease());
                    }
                }
                break;
            // Each cancelled task is removed from the list while the copy-on-write iterator keeps
            // walking the original snapshot.
            case 2:
                for (BaseTask<?> task : taskList) {
                    if (taskTag == null || taskTag.equals(task.getTag())) {
                        scheduler.cancelTask(task);
                    }
                }
                break;
        }
    }


    /**
     * Takes effect only for a task in state 2 that is still sitting in the pool queue. The new
     * priority is assigned and the task is resubmitted through startTask, so it goes behind tasks
     * already queued, or onto a fresh thread if the pool has room.
     */
    private void moveToPriority(BaseTask<?> task, TaskPriority taskPriority) {
        if (taskQueue.isEmpty()) {
            return;
        }
        //只改变等待中的任务 (2: 已提交到线程池队列)
        if (task.state != 2) {
            return;
        }
        // remove fails when a worker has already taken the task; its priority then stays
        // unchanged.
        boolean removed = taskQueue.remove(task);
        if (removed) {
            task.priority = taskPriority;
            scheduler.startTask(task);
        }
    }


}

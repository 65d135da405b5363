/*
 * NamedThreadFactory variant that builds PriorityThreads sharing one TaskPriority. Every pool
 * thread gets that priority and keeps the inherited prefix-plus-counter naming.
 */
package taurus;

import com.alibaba.taurus.task.scheduler.TaskPriority;

public final class PriorityThreadFactory extends NamedThreadFactory {
    private final TaskPriority priority;

    public PriorityThreadFactory(String name, TaskPriority priority) {
        super(name);

        this.priority = priority;
    }

    @Override
    public Thread createThread(String name, Runnable runnable) {
        return new PriorityThread(priority, name, runnable);
    }

}

/*
 * Receives a task handed over for scheduling; TaskDispatcher implements it to queue the task.
 */
package taurus;

/**
 * 任务入队
 */
public interface TaskCallback2 {

    void onResult(BaseTask<?> task);

}

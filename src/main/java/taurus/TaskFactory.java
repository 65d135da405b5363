/*
 * Builds a task from raw data and derives that task's key and name from the same data.
 */
package taurus;

public interface TaskFactory {
    DDBaseTask createTask(Object data);
    String getTaskKey(Object data);
    String getTaskName(Object data);
}

/*
 * Receives a task's final success or failure, identified by the task key.
 */
package taurus;

public interface QueueCallback {
    void onSuccess(String taskKey, final Object data);
    void onFailure(String taskKey, final Object data, final String errorCode, final String errorMsg);
}

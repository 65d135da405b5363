/*
 * Callbacks for a task's lifecycle: start, running, success with a result, failure, cancel and
 * completion.
 */
package taurus;

public interface TaskListener<T> {

    void onStart();

    void onSuccess(T result);

    void onFailure(Throwable e);

    void onCancel();

    void onRunning();

    void onComplete();
}

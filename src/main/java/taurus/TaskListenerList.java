/*
 * Composite TaskListener that forwards each callback to every registered listener in registration
 * order, skipping null entries. onSuccess, onFailure and onComplete clear the list afterwards,
 * while onStart, onCancel and onRunning leave it intact.
 */
package taurus;

import java.util.ArrayList;

public class TaskListenerList<T> implements TaskListener<T> {

    /**
     * An unsynchronized ArrayList. Adding a listener from inside a callback while a loop runs
     * makes that loop throw ConcurrentModificationException.
     */
    private ArrayList<TaskListener<T>> listeners = new ArrayList<>();

    public void addListener(TaskListener<T> listener) {
        this.listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onStart() {
        for (TaskListener<T> listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onCancel() {
        for (TaskListener<T> listener : listeners) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onRunning() {
        for (TaskListener<T> listener : listeners) {
            if (listener != null) {
                listener.onRunning();
            }
        }
    }

    @Override
    public void onSuccess(T result) {
        for (TaskListener<T> taskListener : listeners) {
            if (taskListener != null) {
                taskListener.onSuccess(result);
            }
        }

        // Cleared after delivery, so these listeners must be added again to hear from a later run.
        clearListeners();
    }

    @Override
    public void onFailure(Throwable e) {
        for (TaskListener<T> taskListener : listeners) {
            if (taskListener != null) {
                taskListener.onFailure(e);
            }
        }
        clearListeners();
    }

    /**
     * onSuccess and onFailure have already cleared the list, so onComplete called after either of
     * them reaches no listener.
     */
    @Override
    public void onComplete() {
        for (TaskListener<T> taskListener : listeners) {
            if (taskListener != null) {
                taskListener.onComplete();
            }
        }
        clearListeners();

    }
}

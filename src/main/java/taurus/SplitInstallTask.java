package taurus;

import com.google.android.gms.tasks.Task;

/** The outcome of an install call: hands the library task's result or error on to the listeners. */
public class SplitInstallTask<T> {

    private final Task<T> task;

    SplitInstallTask(Task<T> task) {
        this.task = task;
    }

    /** Tells the listener the result when the task succeeds. */
    public SplitInstallTask<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        task.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<T>() {
            @Override
            public void onSuccess(T result) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /** Tells the listener the error when the task fails. */
    public SplitInstallTask<T> addOnFailureListener(final OnFailureListener listener) {
        task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
        return this;
    }
}

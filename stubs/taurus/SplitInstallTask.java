// Stand-in for the Play Core task of a split-install call (not served by a registry).
package taurus;

/**
 * The outcome of an install call, already known when the stand-in hands it out: listeners added
 * are told at once on the calling thread.
 */
public class SplitInstallTask<T> {

    private final T result;
    private final Exception error;

    SplitInstallTask(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /** Tells the listener the result when the task succeeded. */
    public SplitInstallTask<T> a(OnSuccessListener<T> listener) {
        if (error == null && listener != null) {
            listener.a(result);
        }
        return this;
    }

    /** Tells the listener the error when the task failed. */
    public SplitInstallTask<T> a(OnFailureListener listener) {
        if (error != null && listener != null) {
            listener.a(error);
        }
        return this;
    }
}

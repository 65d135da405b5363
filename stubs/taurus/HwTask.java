// Stand-in for the Huawei HMS SDK's task type (obfuscated name, not served): the result of an
// HMS call that has already completed, handed to listeners as they are added.
package taurus;

public class HwTask<T> {
    private final T mResult;
    private final Exception mException;

    private HwTask(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public static <T> HwTask<T> success(T result) {
        return new HwTask<T>(result, null);
    }

    public static <T> HwTask<T> failure(Exception exception) {
        return new HwTask<T>(null, exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public HwTask<T> addOnCompleteListener(HwProfileCallback<T> listener) {
        if (listener != null) {
            listener.onComplete(this);
        }
        return this;
    }
}

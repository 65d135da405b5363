package taurus;

/**
 * Reports the outcome of a request: success, an error with its code and reason, or a cancel.
 */
public interface ResultListener {
    void onError(String errorCode, String reason);

    /** The request was cancelled; nothing to do unless a caller cares. */
    default void onCancel() {
    }

    void onSuccess();

}

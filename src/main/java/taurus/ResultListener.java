package taurus;

/**
 * Reports the outcome of a request: an error, and success or a cancel to listeners that care.
 */
public interface ResultListener {
    void onError(String errorCode, String reason);

    /** The request was cancelled; nothing to do unless the listener cares. */
    default void onCancel() {
    }

    /** The request succeeded; nothing to do unless the listener cares. */
    default void onSuccess() {
    }

}

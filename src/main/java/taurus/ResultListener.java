package taurus;

/**
 * Reports only error and cancel outcomes, never success.
 */
public interface ResultListener {
    void onError(String errorCode, String reason);

    void onCancel();

}

package taurus;

/**
 * Hears one liveness detection: its start, its stop, a failure, and the result.
 */
public interface DetectListener {
    void onStart();

    void onStop();

    void onError();

    void onResult(DetectResponse result);
}

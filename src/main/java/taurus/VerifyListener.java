package taurus;

/**
 * Hears one face verification against a reference image: its start, its stop, a failure, and the
 * result.
 */
public interface VerifyListener {
    void onStart();

    void onStop();

    void onError();

    void onResult(VerifyResponse result);
}

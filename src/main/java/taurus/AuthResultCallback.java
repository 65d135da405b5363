package taurus;

/**
 * Outcome of an AuthFlow verification, tagged with the verifier that ran (for example
 * "GESTURE_VERIFY" or "MULTIPLE_VERIFY"). Callers override the outcomes they act on.
 */
public interface AuthResultCallback {

    default void onSuccess(String verifyType) {
    }

    /**
     * The verification ended with a result code, for example 2 when identity must be checked
     * again.
     */
    default void onError(int code, String desc, String verifyType) {
    }

    default void onFailure(int code, String verifyType) {
    }
}

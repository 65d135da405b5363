package taurus;

/**
 * A FingerprintListener with the shorter names onSuccess and onError.
 */
public abstract class FingerprintCallback implements FingerprintListener {

    public abstract void onSuccess();

    public abstract void onError(int result, String message);

    @Override
    public void onVerifySuccess() {
        onSuccess();
    }

    @Override
    public void onVerifyError(int code, String extra) {
        onError(code, extra);
    }
}

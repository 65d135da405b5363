package taurus;

/**
 * What FingerprintDialog reports: success, an error code with its text (1000002 another way was
 * chosen, 1000003 too many failed tries), or the dialog being closed.
 */
public interface FingerprintListener {
    void onVerifySuccess();

    void onVerifyError(int code, String extra);

    void onCancel();
}

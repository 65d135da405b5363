/*
 * Each startListening call starts a session: it creates a fresh CancellationSignal and hands the
 * sensor a SensorCallback that captures that signal. isListening is true while the field holds a
 * signal. Error and success callbacks clear the field, and stopListening cancels and clears it.
 * Errors arriving under a signal that is no longer current are dropped, so a stopped or replaced
 * session cannot reach the listener.
 */
package taurus;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens on the fingerprint sensor for one verification and reports to an AuthListener. Error
 * codes given to onAuthError: 0 a read that was not recognised or needs repeating, 1 the sensor
 * cannot be used, 2 locked out after too many failed tries.
 */
public class FingerprintHelper {

    public interface AuthListener {
        void onAuthSucceeded();

        void onAuthFailed();

        void onAuthCanceled();

        void onAuthError(CharSequence errString, int fingerprintCode);

        void onReset();
    }

    private final FingerprintManager fingerprintManager;
    private AuthListener listener;
    private CancellationSignal cancellationSignal;
    private boolean selfCancelled;

    public FingerprintHelper(FingerprintManager fingerprintManager) {
        this.fingerprintManager = fingerprintManager;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public boolean isListening() {
        return cancellationSignal != null;
    }

    /**
     * False when the device has no usable sensor or enrolled finger; keyManager may be null, and
     * the sensor is then asked without a crypto object.
     */
    public boolean startListening(Context context, FingerKeyManager keyManager) {
        if (fingerprintManager == null || !FingerprintSupport.isAvailable(context)) {
            return false;
        }
        // getCryptoObject gives null when the key was invalidated, and authenticate then runs
        // without a crypto object.
        FingerprintManager.CryptoObject cryptoObject = keyManager != null ? keyManager.getCryptoObject() : null;
        // This must be assigned before new SensorCallback() below, because the callback's field
        // initializer captures the current signal.
        cancellationSignal = new CancellationSignal();
        // Clears the flag from an earlier stopListening, so a cancel reported for this session
        // reaches onAuthCanceled.
        selfCancelled = false;
        try {
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new SensorCallback(), null);
        } catch (SecurityException e) {
            // Clearing the field keeps isListening false when the sensor refused the request.
            cancellationSignal = null;
            return false;
        }
        if (listener != null) {
            // onReset is sent only after authenticate accepted the request.
            listener.onReset();
        }
        return true;
    }

    /**
     * Stops listening without telling the listener.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            // The flag is set before cancel, so the resulting CANCELED error is not passed on as
            // onAuthCanceled.
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void cancel() {
        stopListening();
    }

    private class SensorCallback extends FingerprintManager.AuthenticationCallback {
        /**
         * Captured once, at construction, to tell which session this callback belongs to.
         */
        private final CancellationSignal signal = cancellationSignal;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // After stopListening the field is null, and after a restart it holds a newer signal;
            // either way this callback's error is stale and ignored.
            if (signal != cancellationSignal) {
                return;
            }
            // Any error ends the session, so isListening turns false before the listener hears of
            // it.
            cancellationSignal = null;
            if (listener == null) {
                return;
            }
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                if (!selfCancelled) {
                    listener.onAuthCanceled();
                }
            } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                    || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                listener.onAuthError(errString, 2);
            } else {
                listener.onAuthError(errString, 1);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (listener != null) {
                // Help messages do not end the session; the sensor keeps listening, so code 0 asks
                // for another try.
                listener.onAuthError(helpString, 0);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // A match ends the session.
            cancellationSignal = null;
            if (listener != null) {
                listener.onAuthSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that did not match leaves the session open; the field is not cleared.
            if (listener != null) {
                listener.onAuthFailed();
            }
        }
    }
}

package com.obravex.patternlock.fingerprint;

/**
 * The fingerprint key could not be made or loaded from the Android key store.
 */
public class FingerKeyException extends Exception {
    public FingerKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}

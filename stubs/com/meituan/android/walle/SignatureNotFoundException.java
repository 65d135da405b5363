// Stand-in for the walle channel library (not served by a registry).
package com.meituan.android.walle;

/**
 * The apk has no APK Signing Block to read from or write to.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}

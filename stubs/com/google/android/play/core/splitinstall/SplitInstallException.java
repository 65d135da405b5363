// Stand-in for the Play Core split-install library's failure (not served by a registry).
package com.google.android.play.core.splitinstall;

/** A failed split install, with the library's error code (negative). */
public class SplitInstallException extends Exception {

    private final int errorCode;

    public SplitInstallException(int errorCode) {
        super("Split Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

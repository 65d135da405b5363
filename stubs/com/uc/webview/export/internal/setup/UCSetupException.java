// Stand-in for the UC web view SDK's setup failure.
package com.uc.webview.export.internal.setup;

public class UCSetupException extends Exception {
    public UCSetupException(String message) {
        super(message);
    }

    public UCSetupException(String message, Throwable cause) {
        super(message, cause);
    }
}

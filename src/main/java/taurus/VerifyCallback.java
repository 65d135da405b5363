/*
 * Callback for verification outcomes whose methods default to doing nothing, so implementers
 * override only the events they need and the rest are dropped.
 */
package taurus;

import android.app.Activity;

public interface VerifyCallback {

    default void onSuccess() {

    }

    default void onVerified(int bizType, Activity activity, VerifyResult result, String verifyType) {
    }

    /**
     * 错误
     */
    default void onError(int errCode, String msg, String verifyType) {

    }


}

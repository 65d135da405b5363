/*
 * Contract for showing a lock screen over an Activity and reporting the outcome. Every
 * LockCallback method is an empty default, so callers override only the result, error or dismiss
 * hooks they need.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.bundle.account.model.LockResult;

public interface LockPageListener {

    void showLockPage(final Activity activity, LockPageListener.LockCallback callback);

    void showLockPageWithContext(final Activity activity, VerifyCallback callback);

    interface LockCallback {
        default void onLockResult(int resultCode, Activity activity, LockResult lockResult, String message) {
        }

        default void onLockError(int resultCode, String errorTitle, String errorMessage) {
        }

        default void onDismiss() {
        }
    }
}

/*
 * When gesture or fingerprint is on, the lock page runs AccountVerifier.verifyBiometricOrGesture
 * and maps its events to the LockCallback, turning each VerifyResult into a LockResult. With
 * neither on, it dismisses at once. showLockPageWithContext goes straight to password verification
 * instead.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.bundle.account.model.LockResult;

public class LockCheckerImpl implements LockPageListener {

    @Override
    public void showLockPage(Activity activity, LockPageListener.LockCallback callback) {
        // Read once here; the onError handling below uses these captured values rather than
        // checking again.
        boolean hasGesture = AccountVerifier.isGestureEnabled();
        boolean hasFinger = AccountVerifier.isFingerprintEnabled();
        if (hasGesture || hasFinger) {
            AccountVerifier.verifyBiometricOrGesture(activity, new VerifyCallback() {
                @Override
                public void onSuccess() {
                    if (null != callback) {
                        callback.onDismiss();
                    }
                }

                @Override
                public void onVerified(int bizType, Activity activity, VerifyResult result, String verifyType) {
                    if (null != callback) {
                        LockResult lockResult = new LockResult();
                        // A null result still gives an empty LockResult, so onLockResult is called
                        // whenever a callback exists. The result's detail becomes the flow ticket
                        // and its status becomes the verify message.
                        if (null != result) {
                            lockResult.setFlowTicket(result.getDetail());
                            lockResult.setVerifyMsg(result.getStatus());
                        }
                        callback.onLockResult(bizType, activity, lockResult, verifyType);
                    }
                }

                @Override
                public void onError(int errCode, String msg, String verifyType) {
                    if (null != callback) {
                        callback.onLockError(errCode, msg, verifyType);
                    }
                    // After the error is forwarded, code 1000005 clears manager callbacks only
                    // when gesture alone was on, while codes 2 and 1000003 always clear them;
                    // other codes leave them in place.
                    if (errCode == 1000005) {
                        if (hasGesture && !hasFinger) {
                            PatternLockManager.getInstance().clearCallbacks();
                        }
                    } else {
                        if (errCode == 2 || errCode == 1000003) {
                            PatternLockManager.getInstance().clearCallbacks();
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void showLockPageWithContext(Activity activity, VerifyCallback callback) {
        AccountVerifier.verifyPassword(activity, callback);
    }
}

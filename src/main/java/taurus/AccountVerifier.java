/*
 * Runs user identity checks through PatternLockManager verifiers looked up by the keys
 * "PASSWORD_VERIFY", "GESTURE_VERIFY" and "FINGER_PRINT_VERIFY", and reports each outcome to a
 * VerifyCallback along with the key of the verifier that produced it. The entry points first
 * switch the password verifier on or off, then choose fingerprint, gesture or password by calling
 * isFingerprintEnabled and isGestureEnabled. startFingerprint falls back to gesture verification
 * when the fingerprint verifier reports code 1000002 and gestures are enabled. Password failures
 * go through showPasswordErrorDialog, which either reopens the password dialog or ends the flow
 * with onSuccess.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.dinggov.ui.BaseActivity;
import com.obravex.patternlock.component.VerifyInfo;
import com.obravex.patternlock.widget.CustomDialog;

public class AccountVerifier {

    public static boolean enabled = true;

    /**
     * Enables the password verifier before the dialog opens, so the dialog runs with it switched
     * on even if verifyBiometricOrGesture switched it off earlier.
     */
    public static void verifyPassword(Activity activity, VerifyCallback callback) {
        PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").setEnabled(true);
        startPasswordVerify(activity, callback, "PASSWORD_VERIFY");
    }


    /**
     * 手势是否开启
     */
    public static boolean isGestureEnabled() {
        // Both checks must pass: a gesture verifier that is enabled but not supported counts as
        // off.
        return PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isSupported() && PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isEnabled();
    }


    /**
     * 指纹是否开启
     */
    public static boolean isFingerprintEnabled() {
        // Unlike the gesture check, this one makes no support check, so the enabled flag alone
        // decides.
        return PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").isEnabled();
    }

    /**
     * 优先指纹验证，其次手势验证
     */
    public static void verifyWithFallback(BaseActivity activity, VerifyCallback callback, String verifyType) {
        // Re-enables the password verifier, which verifyBiometricOrGesture may have disabled.
        PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").setEnabled(true);
        // Fingerprint comes first (bizType 1, no extra ways), then gesture, and otherwise a direct
        // onVerified with code 200 and the account_no_verity text, passing the caller's verifyType
        // on unchanged. For example, with fingerprint and gesture both off, the callback receives
        // onVerified(200, activity, ..., verifyType) and no screen is shown.
        if (isFingerprintEnabled()) {
            startFingerprint(activity, callback, 1, false);
        } else {
            if(isGestureEnabled()){
               verifyGesture(activity, callback);
               trackGestureButton(activity);
            }else{
                callback.onVerified(200, activity, new VerifyResult
                        (activity.getString(AppResources3.StringIds.account_no_verity)), verifyType);
            }
        }
    }

    public static void trackGestureButton(BaseActivity activity) {
        if(activity != null) {
            TraceFacade.trackClick(activity.getPageName(), "Button-gesturepwd");
        }
    }

    /**
     * Runs verifyWithFallback with a wrapping callback. Success and errors pass straight to the
     * caller, but any onVerified result, including the code 200 no-verification result, clears the
     * manager's callbacks and starts a fresh fingerprint check with bizType 1. As a result, the
     * caller's onVerified only comes from that second run.
     */
    public static void verifyFingerprint(BaseActivity activity, VerifyCallback callback) {
        verifyWithFallback(activity, new VerifyCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onVerified(int bizType, Activity resultActivity, VerifyResult result, String verifyType) {
                // 清除回调后重新发起指纹验证
                PatternLockManager.getInstance().clearCallbacks();
                // Passes the caller's own callback rather than this wrapper, so the second
                // fingerprint run reports directly and does not loop back here.
                startFingerprint(activity, callback, 1, false);
            }

            @Override
            public void onError(int i, String s, String verifyType) {
                callback.onError(i, s, verifyType);
            }
        }, "FINGER_PRINT_VERIFY");
    }

    /**
     * Disables the password verifier, then branches on which methods are on. Fingerprint only
     * starts startFingerprint with bizType 2, gesture only runs gesture verify with bizType 2, and
     * both run the manager's forced gesture flow. With neither on, nothing runs and the callback
     * is never called, so callers check first, as LockCheckerImpl.showLockPage does.
     */
    public static void verifyBiometricOrGesture(Activity activity, VerifyCallback callback) {
        PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").setEnabled(false);
        if (isFingerprintEnabled() && !isGestureEnabled()) {
            startFingerprint(activity, callback, 2, false);
        } else if (isGestureEnabled() && !isFingerprintEnabled()) {
            VerifyInfo verifyInfo = new VerifyInfo();
            verifyInfo.bizType = 2;
            PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").verify(activity, verifyInfo,
                    new VerifyCallbackAdapter(callback, "GESTURE_VERIFY"));
        } else if (isFingerprintEnabled() && isGestureEnabled()) {
            PatternLockManager.getInstance().startGestureAuthForced(activity,
                    new VerifyCallbackAdapter(callback, "GESTURE_VERIFY"));
        }
    }

    /**
     * isAlsoCallEnabledPwd becomes VerifyInfo.enableMutipleVerifyWays. onSuccess is forwarded as
     * is, and onResult becomes onVerified with the account_print_check_success text under
     * "FINGER_PRINT_VERIFY". Every branch accepts a null callback.
     */
    public static void startFingerprint(Activity activity, final VerifyCallback callback, final int bizType, boolean isAlsoCallEnabledPwd) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.enableMutipleVerifyWays = isAlsoCallEnabledPwd;
        verifyInfo.bizType = bizType;
        PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").verify(activity, verifyInfo, new AuthCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onResult(int bizType, Activity activity) {
                if (null != callback) {
                    callback.onVerified(bizType, activity, new VerifyResult(activity.getString(AppResources3.StringIds.account_print_check_success)), "FINGER_PRINT_VERIFY");
                }
            }

            @Override
            public void onError(int code) {
                // Code 1000002 switches to gesture verification when gestures are on, reusing the
                // same VerifyInfo and so the same bizType. Every other code, or 1000002 with
                // gestures off, is reported with the account_print_check_fail text under
                // "FINGER_PRINT_VERIFY".
                if (code == 1000002) {
                    if (isGestureEnabled()) {//手势可用时改用手势验证
                        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").verify(activity, verifyInfo, new AuthCallback() {
                            @Override
                            public void onSuccess() {
                                if (null != callback) {
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onResultExtra(int bizType, Activity activity, VerifyResult verifyResult) {
                                // The activity passed back is finished before reporting, and the
                                // result is tagged "GESTURE_VERIFY" rather than the fingerprint
                                // key.
                                if (activity != null) {
                                    activity.finish();
                                }
                                if (callback != null) {
                                    callback.onVerified(bizType, activity, verifyResult, "GESTURE_VERIFY");
                                }
                            }

                            @Override
                            public void onFailure(int error, String tips) {
                                if (null != activity) {
                                    activity.finish();
                                }
                                if (callback != null) {
                                    callback.onError(error, tips, "GESTURE_VERIFY");
                                    // The session records a failure only for bizType 1 flows, and
                                    // only when a callback exists; the bizType 2 path from
                                    // verifyBiometricOrGesture does not record it.
                                    if (bizType == 1) {
                                        PatternLockManager.getInstance().getSession().onVerifyFailed();
                                    }
                                }
                            }
                        });
                    } else {//不支持手势验证
                        if (callback != null) {
                            callback.onError(code, activity.getString(AppResources3.StringIds.account_print_check_fail), "FINGER_PRINT_VERIFY");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, activity.getString(AppResources3.StringIds.account_print_check_fail), "FINGER_PRINT_VERIFY");
                    }
                }

            }
        });
    }

    /**
     * Opens the manager's password dialog. On success the caller is told first, then
     * SessionManager2. Extra results are reported with the outer activity rather than the one
     * passed back, under "PASSWORD_VERIFY". A failure opens the error dialog, which may call this
     * method again to retry.
     */
    public static void startPasswordVerify(Activity activity, VerifyCallback callback, String verifyType) {
        PatternLockManager.getInstance().showPasswordDialog(activity, verifyType, new AuthCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                SessionManager2.getInstance().onPasswordVerified();
            }

            @Override
            public void onResultExtra(int bizType, Activity resultActivity, VerifyResult verifyResult) {
                if (callback != null) {
                    callback.onVerified(bizType, activity, verifyResult, "PASSWORD_VERIFY");
                }
            }

            @Override
            public void onFailure(int error, String tips) {
                showPasswordErrorDialog(activity, callback, tips, verifyType);
            }
        });
    }


    /**
     * Gesture verification with bizType 1. A result finishes the activity passed back and is
     * reported under "GESTURE_VERIFY". A failure reports the error and then marks the session as
     * failed, both only when a callback is present.
     */
    public static void verifyGesture(Activity activity, final VerifyCallback callback) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.bizType = 1;
        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").verify(activity, verifyInfo, new AuthCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onResultExtra(int bizType, Activity activity, VerifyResult verifyResult) {
                if (activity != null) {
                    activity.finish();
                }
                if (callback != null) {
                    callback.onVerified(bizType, activity, verifyResult, "GESTURE_VERIFY");
                }
            }

            @Override
            public void onFailure(int error, String tips) {
                if (callback != null) {
                    callback.onError(error, tips, "GESTURE_VERIFY");
                    PatternLockManager.getInstance().getSession().onVerifyFailed();
                }
            }
        });

    }

    /**
     * Handles callbacks the same way as verifyGesture, but goes through the verifier's
     * authenticate with authType 3 instead of verify.
     */
    public static void verifyGestureAuth(Activity activity, final VerifyCallback callback) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.bizType = 1;
        verifyInfo.authType = 3;
        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").authenticate(activity, verifyInfo, new AuthCallback() {

            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onResultExtra(int bizType, Activity activity, VerifyResult verifyResult) {
                if (activity != null) {
                    activity.finish();
                }
                if (callback != null) {
                    callback.onVerified(bizType, activity, verifyResult, "GESTURE_VERIFY");
                }
            }

            @Override
            public void onFailure(int error, String tips) {
                if (callback != null) {
                    callback.onError(error, tips, "GESTURE_VERIFY");
                    PatternLockManager.getInstance().getSession().onVerifyFailed();
                }
            }
        });

    }


    /**
     * Shows a dialog whose title is msg. The OK button either reopens the password dialog or, when
     * msg contains the account_too_much text, ends with onSuccess. Any other dismissal also ends
     * with onSuccess. A null activity returns at once without notifying the callback.
     */
    public static void showPasswordErrorDialog(Activity activity, VerifyCallback callback, String msg, String verifyType) {
        if (activity == null) {
            return;
        }

        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(activity);
        dialogBuilder.setContentLayout(AppResources3.layout.dialog_password_error);
        dialogBuilder.setText(AppResources3.id.tv_dialog_title, msg);
        dialogBuilder.setOnClickListener(AppResources3.id.tv_sure, v -> {
            onDialogSure(dialogBuilder, msg, activity, callback, verifyType, v);
        });
        dialogBuilder.setOnDismissListener(dialog -> {
            onDialogCancel(dialogBuilder, callback, dialog);
        });

        CustomDialog dialog = dialogBuilder.create();
        // A finishing activity gets no dialog, and in that case the callback is not called.
        if (null != activity && !activity.isFinishing()) {
            dialog.show();
        }
    }

    private static void onDialogSure(CustomDialog.Builder dialogBuilder, String msg, Activity activity, VerifyCallback callback, String verifyType, View v) {
        // Clears the flag that onDialogCancel reads, so closing the dialog from the OK button does
        // not also report onSuccess after a retry has started.
        dialogBuilder.setDismissCallbackEnabled(false);
        // If msg lacks the account_too_much text, the user gets another password dialog; if it
        // contains that text, the flow ends with onSuccess.
        if (!msg.contains(activity.getString(AppResources3.StringIds.account_too_much))) {
            startPasswordVerify(activity, callback, verifyType);
        } else {
            callback.onSuccess();
        }
        dialogBuilder.dismiss();
    }

    private static void onDialogCancel(CustomDialog.Builder dialogBuilder, VerifyCallback callback, DialogInterface dialog) {
        // The flag is still set for any dismissal not caused by the OK button, so those dismissals
        // end the flow with onSuccess.
        if (dialogBuilder.isDismissCallbackEnabled()) {
            callback.onSuccess();
        }
    }
}

/*
 * Plugs fingerprint authentication into PatternLockManager as the verifier registered under
 * "FINGER_PRINT_VERIFY". Enabled and supported checks go to the manager. verify branches on
 * bizType: 1 shows a setting-mode FingerprintDialog on the calling activity and maps its outcomes
 * to the AuthCallback, 2 hands the flow to PatternLockManager.startFingerprintAuth, and any other
 * value does nothing. setup does nothing, and reset clears the manager's callbacks.
 */
package com.obravex.patternlock.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.obravex.patternlock.component.VerifyInfo;

import taurus.AuthCallback;
import taurus.FingerprintListener;
import taurus.PatternLockManager;
import taurus.Verifier;

public class FingerprintImpl implements Verifier {
    private Context context;

    public FingerprintImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when the device can use fingerprint and a gesture has already been set;
        // supported needs only the first.
        return PatternLockManager.getInstance().canUseFingerprint(context) && PatternLockManager.getInstance().hasGesture();
    }

    @Override
    public boolean isSupported() {
        return PatternLockManager.getInstance().canUseFingerprint(context);
    }

    @Override
    public void verify(final Activity activity, VerifyInfo info, final AuthCallback callback) {
        if (info.bizType == 1) {
            showFingerprintDialog(activity, callback, info.enableMutipleVerifyWays);
        } else if (info.bizType == 2) {
            startFingerprint(activity, callback);
        }
    }

    @Override
    public void setup(Activity activity, VerifyInfo info, AuthCallback callback) {
        //ignore
    }

    private void startFingerprint(final Activity activity, final AuthCallback callback) {
        PatternLockManager.getInstance().startFingerprintAuth(activity, callback);
    }

    private void showFingerprintDialog(final Activity activity, final AuthCallback callback, boolean enableMutipleVerifyWays) {
        final FingerprintDialog waitDialog = new FingerprintDialog();
        // Gesture counts only when it is both supported and enabled; password only needs to be
        // enabled.
        boolean enableGesture = PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isSupported()
                && PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isEnabled();
        boolean enablePatssword = PatternLockManager.getInstance().getVerifier("PASSWORD_VERIFY").isEnabled();
        Bundle bundle = new Bundle();
        // Example: with multiple ways allowed, gesture unsupported and password enabled, the flag
        // is true and the link shows. With multiple ways off, the link is always hidden.
        if(enableMutipleVerifyWays){
            bundle.putBoolean("verify_enable",enableGesture || enablePatssword);
        }else{
            bundle.putBoolean("verify_enable",false);
        }

        // Setting mode makes the dialog keep itself open with a choose-another-way prompt after
        // errors 1 or 2 when the link is shown, instead of dismissing.
        bundle.putBoolean("setting",true);
        waitDialog.setArguments(bundle);
        waitDialog.setCancelable(false);
        // Maps dialog outcomes: a match becomes onResult(1000001, activity), error codes such as
        // 1000002 or 1000003 pass through onError, and a cancel is reported through onSuccess.
        waitDialog.setListener(new FingerprintListener() {
            @Override
            public void onVerifySuccess() {
                callback.onResult(1000001, activity);
            }

            @Override
            public void onVerifyError(int code, String extra) {
                callback.onError(code);
            }

            @Override
            public void onCancel() {
                callback.onSuccess();
            }
        });
        // For an activity that is not a FragmentActivity, no dialog is shown and the callback is
        // never invoked.
        if(activity instanceof FragmentActivity){
            FragmentActivity fragmentActivity = (FragmentActivity)activity;
            if(fragmentActivity != null){
                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(waitDialog, "fingerPrinter");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void reset() {
        // Clears the shared PatternLockManager callbacks, not only the ones this verifier passed
        // in.
        PatternLockManager.getInstance().clearCallbacks();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Delegates to PatternLockManager.setVerifyEnabled; this object keeps no enabled state of
        // its own.
        PatternLockManager.getInstance().setVerifyEnabled(enabled);
    }
}

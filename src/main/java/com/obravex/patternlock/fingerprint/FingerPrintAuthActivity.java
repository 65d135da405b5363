/*
 * Shows a full-screen fingerprint prompt that the user can't leave with the back key. It adds a
 * FingerprintDialog with the other-verification link hidden and reports outcomes through
 * PatternLockManager's callbacks. A match is reported as 1000001. The lockout error 1000003 opens
 * a limit dialog whose action restarts fingerprint verification. The go-login link reports error
 * 1000003 directly.
 */
package com.obravex.patternlock.fingerprint;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.obravex.patternlock.mvp.BaseActivity;

import taurus.PatternDialogs;
import taurus.FingerprintListener;
import taurus.PatternLockManager;
import taurus.PatternLogger;
import taurus.Res;

public class FingerPrintAuthActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.LayoutRes.activity_fingerprint_verify);
        findViewById(Res.IdRes.ll_finger_print).setOnClickListener(this);
        findViewById(Res.IdRes.tv_go_login).setOnClickListener(this);
        // Shown straight away, so the prompt appears without a tap.
        showFingerprintDialog();
    }

    private void showFingerprintDialog() {
        FingerprintDialog fingerprintDialog = new FingerprintDialog();
        // Back presses and outside touches do not dismiss the dialog.
        fingerprintDialog.setCancelable(false);
        Bundle bundle = new Bundle();
        // false hides the dialog's other-verification link, so it never reports 1000002 here.
        bundle.putBoolean("verify_enable",false);
        fingerprintDialog.setArguments(bundle);
        fingerprintDialog.setListener(new FingerprintListener() {

            @Override
            public void onVerifySuccess() {
                // 1000001 is the same success code FingerprintImpl passes on through
                // AuthCallback.onResult.
                PatternLockManager.getInstance().getCallbacks().notifyResult(1000001, FingerPrintAuthActivity.this);
            }

            @Override
            public void onVerifyError(int codeCode, String extra) {
                // The dialog sends 1000003 when the fingerprint helper reports error code 2; every
                // other code is ignored here.
                if (codeCode == 1000003) {
                    PatternDialogs.showFingerprintLimitDialog(FingerPrintAuthActivity.this, this::startFingerprintVerify);
                }
            }

            @Override
            public void onCancel() {

            }

            private void startFingerprintVerify() {
                PatternLogger.startVerifyActivity(FingerPrintAuthActivity.this, null, "FINGER_PRINT_VERIFY");
            }

        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fingerprintDialog, "fingerPrinter");
        // commitAllowingStateLoss does not throw if the activity state was already saved, but then
        // the dialog may not come back after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.IdRes.tv_go_login) {
            PatternLockManager.getInstance().getCallbacks().notifyError(1000003);
        } else if (v.getId() == Res.IdRes.ll_finger_print) {
            // Each tap adds a fresh dialog under the same tag.
            showFingerprintDialog();
        }
    }

    /**
     * Left empty so the back key cannot close this screen without a result.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Skips the superclass key handling and reports every key as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

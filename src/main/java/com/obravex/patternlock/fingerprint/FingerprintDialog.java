/*
 * Drives a single fingerprint attempt through FingerprintHelper. onResume starts listening with a
 * key from FingerKeyManager, onPause stops it and onDestroyView cancels it. The helper reports
 * back through the AuthListener methods. A match shows a success state, tells the listener and
 * dismisses after 800 ms. A failure or error shows a warning, and ResetStatusRunnable restores the
 * idle look one second later. For codes 1 and 2 it then either dismisses or, in setting mode with
 * other ways allowed, stops sensing and asks the user to pick another way. The "verify_enable" and
 * "setting" arguments choose between these endings.
 */
package com.obravex.patternlock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import taurus.FingerKeyManager;
import taurus.FingerprintHelper;
import taurus.FingerprintListener;
import taurus.LogUtil;
import taurus.PatternLockManager;
import taurus.Res;

/**
 * 指纹验证弹窗
 */
public class FingerprintDialog extends DialogFragment implements FingerprintHelper.AuthListener {
    private static final String TAG = LogUtil.getTag(FingerprintDialog.class);
    private FingerprintHelper fingerprintHelper;
    private ImageView iconClose;
    private ImageView fingerprintIcon;
    private TextView titleText;
    private FingerKeyManager keyHelper;
    private TextView otherVerifyWay;
    private FingerprintListener listener;
    /**
     * A single shared runnable, removed before each repost, so only the latest pending reset runs.
     */
    private ResetStatusRunnable resetStatusRunnable = new ResetStatusRunnable();
    /**
     * Defaults apply when no arguments are set: the link is shown and setting mode is off.
     */
    private boolean verifyEnable = true;
    private boolean settingMode = false;
    /**
     * Holds a colour resource id, not a colour value; it is resolved through getColor wherever it
     * is used.
     */
    private int themeColor;

    public FingerprintDialog() {
        int theme = PatternLockManager.getInstance().getTheme().getThemeColor();
        // A theme value of 0 or below falls back to the module's own theme colour resource.
        themeColor = theme <= 0 ? Res.ColorRes.patternlock_theme_color : theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setStyle(DialogFragment.STYLE_NORMAL, Res.StyleRes.VerifyDialogStyle);
        if (getArguments() != null) {
            verifyEnable = getArguments().getBoolean("verify_enable", true);
            settingMode = getArguments().getBoolean("setting", false);
        }
        // Each instance creates the helper and key manager once. If FingerKeyManager throws, the
        // error is logged, keyHelper stays null, and that null is later passed to startListening.
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerprintHelper(getContext().getApplicationContext().getSystemService(FingerprintManager.class));
        }
        if (keyHelper == null) {
            try {
                keyHelper = new FingerKeyManager("Android_finger_key");
            } catch (FingerKeyException e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(Res.StringRes.patternlock_fingerprint_description));
        View contentView = inflater.inflate(Res.LayoutRes.dialog_user_verify_view, container, false);
        iconClose = contentView.findViewById(Res.IdRes.iv_close);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        fingerprintIcon = contentView.findViewById(Res.IdRes.iv_fingerprint_icon);
        titleText = contentView.findViewById(Res.IdRes.tv_user_dialog_title);
        otherVerifyWay = contentView.findViewById(Res.IdRes.tv_other_verify_way);
        // Hidden when verify_enable is false, so the 1000002 error below can't be sent.
        otherVerifyWay.setVisibility(verifyEnable ? View.VISIBLE : View.GONE);
        otherVerifyWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndDismiss();
                if (null != listener) {
                    // 1000002 tells the listener the user chose another verification method;
                    // sensing is cancelled and the dialog is closed first.
                    listener.onVerifyError(1000002, "选择其他验证方式");
                }
            }
        });
        otherVerifyWay.setTextColor(getResources().getColor(themeColor, null));
        refreshViews();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is re-attached on every resume. If the helper is still listening, it is not
        // restarted.
        fingerprintHelper.setListener(this);
        if (fingerprintHelper.isListening()) {
            return;
        }
        boolean isAvailable = fingerprintHelper.startListening(this.getContext(), keyHelper);
        if (!isAvailable) {
            // If listening can't start, it is treated as error code 1, so after the one-second
            // reset the dialog dismisses or shows the choose-another-way prompt.
            onAuthError(getString(Res.StringRes.patternlock_fingerprint_init_error), 1);
        }
    }

    private void refreshViews() {
        // Guards against view updates after the fragment has been detached.
        if (!isAdded()) {return;}
        final int normalDrawableId = Res.DrawableRes.icon_user_fingerprint;
        fingerprintIcon.setImageResource(normalDrawableId);

        titleText.setText(Res.StringRes.fingerprint_verify);
        otherVerifyWay.setText(Res.StringRes.other_verify_way);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here is why onResume has to start listening again.
        fingerprintHelper.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fingerprintHelper.cancel();
    }

    /**
     * Returns this so calls can be chained; it must be set before the helper reports anything, or
     * results are not passed on.
     */
    public FingerprintDialog setListener(FingerprintListener finger_print_listening) {
        this.listener = finger_print_listening;
        return this;
    }

    public void stopAndDismiss() {
        fingerprintHelper.cancel();
        dismissAllowingStateLoss();
    }

    @Override
    public void onAuthSucceeded() {
        if (!isAdded()) {
            return;
        }
        // Cancels a pending reset so it can't overwrite the success state.
        titleText.removeCallbacks(resetStatusRunnable);
        fingerprintIcon.setImageResource(Res.DrawableRes.ic_fingerprint_success);
        titleText.setTextColor(titleText.getResources().getColor(themeColor, null));
        titleText.setText(titleText.getResources().getString(Res.StringRes.patternlock_fingerprint_success));
        if (null != listener) {
            // The listener hears of success before the 800 ms delayed dismissal.
            listener.onVerifySuccess();
        }
        dismissDelayed(800);
    }

    private void dismissDelayed(long delayMillis) {
        // Posted on the fragment's root view, so getView() must still be non-null when a success
        // arrives.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, delayMillis);
    }

    @Override
    public void onAuthFailed() {
        Context context = getContext();
        if (context == null || !isAdded()) {
            return;
        }
        // A fingerprint that doesn't match is the non-final code 0: a warning shows, the idle look
        // returns after one second, and listening goes on.
        onAuthError(context.getString(Res.StringRes.patternlock_fingerprint_not_recognized), 0);
    }

    @Override
    public void onAuthCanceled() {
        this.stopAndDismiss();
        if (null != listener) {
            listener.onCancel();
        }
    }

    /**
     * An empty message is ignored entirely. Code 2 reports 1000003 to the listener without drawing
     * a warning, while any other code shows the warning icon and text. Either way, a reset is
     * scheduled one second later with the same code.
     */
    @Override
    public void onAuthError(CharSequence errString, int fingerprintCode) {
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(errString)) {
            if (fingerprintCode == 2) {
                if (null != listener) {
                    listener.onVerifyError(1000003, "指纹验证失败");
                }
            } else {
                fingerprintIcon.setImageResource(Res.DrawableRes.ic_fingerprint_error);
                titleText.setText(errString);
                titleText.setTextColor(titleText.getResources().getColor(Res.ColorRes.patternlock_text_warning, null));

            }
            titleText.removeCallbacks(resetStatusRunnable);
            resetStatusRunnable.setStatusCode(fingerprintCode);
            titleText.postDelayed(resetStatusRunnable, 1000);
        }
    }

    @Override
    public void onReset() {
        refreshViews();
    }

    /**
     * Restores the idle icon, title and colour, then ends the attempt for codes 1 and 2 only.
     * Trace: setting mode with the link shown cancels sensing and shows the choose-another-way
     * title while the dialog stays open; setting mode without the link, or no setting mode, calls
     * stopAndDismiss. Code 0 only restores the look.
     */
    class ResetStatusRunnable implements Runnable {
        private int statusCode = 0;

        void setStatusCode(int code) {
            statusCode = code;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            titleText.setTextColor(titleText.getResources().getColor(Res.ColorRes
                    .patternlock_text_secondary, null));
            titleText.setText(Res.StringRes.fingerprint_verify);
            fingerprintIcon.setImageResource(Res.DrawableRes.icon_user_fingerprint);
            if (statusCode == 1 || statusCode == 2) {
                if (settingMode && !verifyEnable) {
                    stopAndDismiss();
                } else {
                    if (settingMode) {
                        fingerprintHelper.cancel();
                        titleText.setText(getResources().getString(Res.StringRes.choose_other_verify_way));
                    } else {
                        stopAndDismiss();
                    }
                }
            }
        }
    }


}

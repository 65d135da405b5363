package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.obravex.patternlock.widget.CustomDialog;

/**
 * The gesture lock's dialogs: the login-password input, and the confirmations after too many
 * fingerprint failures and for a forgotten pattern.
 */
public class PatternDialogs {

    public interface DialogClickListener {
        void onClick(CustomDialog.Builder dialog, View view);
    }

    /**
     * text replaces the title when given (the message of a failed try); a verify type that
     * AccountVerifier hands on (PASSWORD_VERIFY, GESTURE_VERIFY) is no message and is not shown. The
     * first listener serves the cancel button, the second the confirm button; each decides whether
     * to dismiss.
     */
    public static void showInputDialog(Activity activity, String text, DialogClickListener cancelListener,
            DialogClickListener confirmListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setContentLayout(R.layout.dialog_pattern_password_input);
        if (!TextUtils.isEmpty(text) && !text.endsWith("_VERIFY")) {
            builder.setText(R.id.tv_dialog_title, text);
        }
        builder.setOnClickListener(R.id.tv_cancel, v -> {
            if (cancelListener != null) {
                cancelListener.onClick(builder, v);
            }
        });
        builder.setOnClickListener(R.id.tv_sure, v -> {
            if (confirmListener != null) {
                confirmListener.onClick(builder, v);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Not cancelable: its only button runs onConfirm.
     */
    public static void showFingerprintLimitDialog(Activity activity, Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.patternlock_fingerprint_limit)
                .setCancelable(false)
                .setPositiveButton(R.string.patternlock_dialog_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .show();
    }

    /**
     * onConfirm runs only when the user confirms; cancel just closes the dialog.
     */
    public static void showForgetDialog(Activity activity, Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.patternlock_forget_confirm)
                .setNegativeButton(R.string.patternlock_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.patternlock_dialog_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .show();
    }
}

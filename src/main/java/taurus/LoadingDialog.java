/*
 * Keeps one transparent progress dialog per instance and reconfigures it on repeat calls instead
 * of stacking a second one. showDialog first unwraps the context to a live Activity, then either
 * reapplies options to the showing dialog or creates and shows a new one. applyOptions inflates
 * the progress layout and copies the cancel, size, gravity and dim settings from the config.
 * dismiss always clears the field, even when it skips the dismiss because the host activity is
 * gone.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class LoadingDialog {

    /**
     * Null until the first show and again after dismiss; isShowing and dismiss both depend on it.
     */
    private Dialog dialog;

    public void show(Context context) {
        this.showWithOptions(context, new ProgressDialogHelper2.ProgressDialogConfig());
    }

    public void showWithOptions(Context context, ProgressDialogHelper2.ProgressDialogConfig options) {
        this.showDialog(context, options, null);
    }

    public void showDialog(Context context, ProgressDialogHelper2.ProgressDialogConfig options, String content) {
        boolean activityInvalid = false;
        // An Activity is used as is. A ContextWrapper is unwrapped exactly one level, so a wrapper
        // around another wrapper is rejected even if an Activity lies deeper. Any other context
        // makes the call a no-op.
        if (context instanceof Activity) {
        } else if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            activityInvalid = !(context instanceof Activity);
        } else {
            activityInvalid = true;
        }

        if (activityInvalid) {
            return;
        }

        // Nothing is shown for a finishing Activity.
        if (((Activity) context).isFinishing()) {
            return;
        }

        // When already showing, the same dialog is reused and applyOptions calls setContentView
        // again, replacing the view with a fresh layout under the new options.
        if (isShowing()) {
            applyOptions(options);
        } else {
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Options are applied before show, so size, gravity and dim hold from the first
            // display.
            applyOptions(options);
            dialog.show();
        }
    }

    private void applyOptions(ProgressDialogHelper2.ProgressDialogConfig options) {
        dialog.setContentView(R.layout.dg_progress_bar_dialog);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.canceledOnTouchOutside);
        dialog.setOnCancelListener(options.onCancelListener);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Zero or negative sizes keep the window default. A positive size also stretches the
        // container to MATCH_PARENT, so a width of 300 makes the window 300px wide with the
        // container filling it.
        if (options.width > 0) {
            params.width = options.width;
            dialog.findViewById(R.id.cun_progress_bar_container).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (options.height > 0) {
            params.height = options.height;
            dialog.findViewById(R.id.cun_progress_bar_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // A gravity of 0 leaves the window's default gravity in place.
        if (options.gravity > 0) {
            params.gravity = options.gravity;
        }
        dialog.getWindow().setAttributes(params);
        // Dim is overridden only when positive, so a value of 0 in the config keeps the window's
        // default dim.
        if (options.dimAmount > 0f) {
            dialog.getWindow().setDimAmount(options.dimAmount);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // For an Activity-backed dialog, the dismiss is skipped when the lifecycle is below
            // CREATED or the activity is destroyed or finishing. The field is still cleared below.
            if (dialog.getContext() instanceof Activity) {
                if (dialog.getContext() instanceof LifecycleOwner && !((LifecycleOwner) dialog.getContext()).getLifecycle().getCurrentState().isAtLeast(
                        Lifecycle.State.CREATED)) {
                    return;
                }
                if (((Activity) dialog.getContext()).isDestroyed() || ((Activity) dialog.getContext()).isFinishing()) {
                    return;
                }
            }
            // Any exception from dismiss is printed and swallowed, so callers never see it.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, so the next show always builds a fresh dialog.
        dialog = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

}

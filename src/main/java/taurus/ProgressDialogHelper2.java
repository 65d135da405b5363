/*
 * Shows and dismisses one progress-spinner dialog per helper instance. showDialogWithTitle
 * resolves an Activity and then either reuses a dialog that is still showing or builds a new
 * transparent one. applyConfig then sets the layout, cancel behaviour, size, gravity and dim from
 * a ProgressDialogConfig. dismiss skips the call when the owning Activity is no longer alive, and
 * it always clears the reference.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class ProgressDialogHelper2 {
    /**
     * Stays null until the first show and again after dismiss. isShowing and the reuse path both
     * rely on it.
     */
    private Dialog dialog;

    public ProgressDialogHelper2() {
    }

    public void showDialog(Context context, ProgressDialogHelper2.ProgressDialogConfig config) {
        // The title is passed as null, and showDialogWithTitle never reads it.
        this.showDialogWithTitle(context, config, (String)null);
    }

    public void showDialogWithTitle(Context context, ProgressDialogHelper2.ProgressDialogConfig config, String title) {
        // Accepts an Activity, or a ContextWrapper whose direct base context is an Activity; only
        // one level is unwrapped. Any other context returns without showing a dialog.
        if (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return;
            }

            context = ((ContextWrapper)context).getBaseContext();
            if (!(context instanceof Activity)) {
                return;
            }
        }

        if (!((Activity)context).isFinishing()) {
            if (this.isShowing()) {
                // Applying the config again resets the content view of the showing dialog, so the
                // new config replaces the old one in place.
                this.applyConfig(config);
            } else {
                this.dialog = new Dialog(context);
                this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.applyConfig(config);

                // Exceptions from show are swallowed, and the dialog reference is kept.
                try {
                    this.dialog.show();
                } catch (Exception e) {
                }

            }
        }
    }

    private void applyConfig(ProgressDialogHelper2.ProgressDialogConfig config) {
        this.dialog.setContentView(UiResource.layout.dg_progress_bar_dialog);
        ((ProgressBar)this.dialog.findViewById(UiResource.id.progressBar)).setVisibility(View.VISIBLE);
        this.dialog.setCancelable(config.cancelable);
        this.dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        this.dialog.setOnCancelListener(config.onCancelListener);
        WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
        // Only positive sizes override the window. The container is then stretched to MATCH_PARENT
        // to fill it.
        if (config.width > 0) {
            lp.width = config.width;
            this.dialog.findViewById(UiResource.id.cun_progress_bar_container).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (config.height > 0) {
            lp.height = config.height;
            this.dialog.findViewById(UiResource.id.cun_progress_bar_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // A gravity of 0 keeps the window default. A dimAmount of 0 leaves the existing dim
        // unchanged rather than turning dimming off.
        if (config.gravity > 0) {
            lp.gravity = config.gravity;
        }

        this.dialog.getWindow().setAttributes(lp);
        if (config.dimAmount > 0.0F) {
            this.dialog.getWindow().setDimAmount(config.dimAmount);
        }

    }

    public void dismiss() {
        if (this.dialog != null) {
            if (this.dialog.getContext() instanceof Activity) {
                // Dismiss is skipped when the lifecycle is below CREATED or when the Activity is
                // destroyed or finishing. The reference is cleared anyway, so isShowing returns
                // false afterwards.
                if (this.dialog.getContext() instanceof LifecycleOwner && !((LifecycleOwner)this.dialog.getContext()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    return;
                }

                if (((Activity)this.dialog.getContext()).isDestroyed() || ((Activity)this.dialog.getContext()).isFinishing()) {
                    return;
                }
            }

            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.dialog = null;
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * By default the dialog can be cancelled with back but not by an outside touch, with no size,
     * gravity or dim override.
     */
    public static class ProgressDialogConfig {
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public DialogInterface.OnCancelListener onCancelListener;
        public int width;
        public int height;
        public int gravity;
        public float dimAmount;

        public ProgressDialogConfig() {
        }
    }
}

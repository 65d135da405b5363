/*
 * Keeps at most one progress dialog on an Activity. show resolves the context to an Activity,
 * either directly or through one ContextWrapper layer, then reuses the dialog already showing or
 * creates a new Dialog with a transparent background. applyConfig sets the layout, optional text,
 * cancel rules and window size, gravity and dim. dismiss closes the dialog only when the host
 * activity allows it and clears the reference on every path except those early returns. The
 * back-key listener is attached only if backListener is set when the dialog is created.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogHelper {
    private BackPressListener backListener;
    private Dialog dialog;

    public void show(final Context context, DialogConfig config, String text) {
        Context realContext = context;
        if (!(context instanceof Activity)) {
            // Only one unwrapping step is tried; if the base context is not an Activity either,
            // nothing is shown.
            if (context instanceof ContextWrapper) {
                realContext = ((ContextWrapper) context).getBaseContext();
                if (!(realContext instanceof Activity)){
                    return;
                }
            } else {
                return;
            }
        }
        if (((Activity) realContext).isFinishing()) {
            return;
        }
        // A dialog that is still showing is reconfigured in place, so repeated calls update its
        // text rather than stack new dialogs.
        if (isShowing()) {
            applyConfig(config, text);
        } else {
            dialog = new Dialog(realContext);
            if (null != backListener) {
                dialog.setOnKeyListener((dialog, keyCode, event) -> onKeyBack(dialog, keyCode, event));
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            applyConfig(config, text);
            dialog.show();
        }
    }

    private boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the first back event of a press (repeat count 0): it closes the dialog,
        // notifies the listener and returns true so the dialog's own back handling is skipped.
        // Other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            backListener.onBack();
            return true;
        }
        return false;
    }

    private void applyConfig(DialogConfig config, String text) {
        // The content view is set again on every call, which resets the views to the layout's
        // defaults. The text is replaced only when non-empty, so an empty text keeps the layout's
        // own text.
        dialog.setContentView(AppResources3.layout.ca_progress_bar_dialog);
        ProgressBar progressBar = dialog.findViewById(AppResources3.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            TextView textView = dialog.findViewById(AppResources3.id.text);
            textView.setText(text);
        }
        dialog.setCancelable(config.cancelable);
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        dialog.setOnCancelListener(config.cancelListener);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Zero or negative size and gravity values keep the window defaults. A positive width or
        // height also makes the container fill that dimension; for example, width 600 gives window
        // width 600 and container width MATCH_PARENT.
        if (config.width > 0) {
            params.width = config.width;
            dialog.findViewById(AppResources3.id.cun_progress_bar_container).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (config.height > 0) {
            params.height = config.height;
            dialog.findViewById(AppResources3.id.cun_progress_bar_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (config.gravity > 0) {
            params.gravity = config.gravity;
        }
        dialog.getWindow().setAttributes(params);
        // A dimAmount of 0 or less keeps the window's default dim.
        if (config.dimAmount > 0) {
            dialog.getWindow().setDimAmount(config.dimAmount);
        }
    }

    public void dismiss() {
        if (this.dialog != null) {
            // Checks apply only to Activity contexts. A LifecycleOwner still below CREATED, or an
            // activity already destroyed or finishing, returns early and keeps the dialog
            // reference. Exceptions from dismiss are caught and printed.
            if (dialog.getContext() instanceof Activity) {
                if (dialog.getContext() instanceof LifecycleOwner) {
                    if (!((LifecycleOwner) dialog.getContext()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                        // 宿主尚未到达 CREATED 状态时不关闭
                        return;
                    }
                }
                if (((Activity) dialog.getContext()).isDestroyed() || ((Activity) dialog.getContext()).isFinishing()) {
                    return;
                }
            }
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.dialog = null;
    }

    public boolean isShowing() {
        return (this.dialog != null && this.dialog.isShowing());
    }

    public interface BackPressListener {
        void onBack();
    }

    public static class DialogConfig {
        /**
         * By default the back key cancels and an outside touch does not; zero size, gravity and
         * dim mean no change to the window.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public DialogInterface.OnCancelListener cancelListener;
        public int width;
        public int height;
        public int gravity;
        public float dimAmount;
    }
}

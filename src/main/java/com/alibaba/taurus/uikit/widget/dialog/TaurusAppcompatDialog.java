/*
 * Wraps the support AlertDialog builder so that a dialog is built once, shown only while its
 * Activity can host it, and tracked by a DialogMonitor from show until dismiss. create caches the
 * dialog and installs its own dismiss listener, which unregisters the monitor and then forwards to
 * the caller's listener. show calls create, checks the activity state, and registers the monitor
 * after a successful show. Builder setters shape the dialog only until the first create.
 */
package com.alibaba.taurus.uikit.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import taurus.LoadingResources;
import taurus.DialogMonitor;

/**
 * AppcompatDialog
 */
public class TaurusAppcompatDialog {

    /**
     * Builder
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Built by the first create and reused, so later create and show calls return this same
         * instance.
         */
        private AlertDialog dialog      = null;
        private DialogMonitor helper    = null;
        /**
         * Read at dismiss time, so a listener set after create still takes effect.
         */
        private DialogInterface.OnDismissListener dismissListener = null;
        private Activity activity       = null;

        public Builder(Context context) {
            // Uses the library's alert dialog theme when no theme is given.
            this(context, LoadingResources.style.TaurusTheme_Widget_Dialog_Alert);
        }

        public Builder(Context context, @android.support.annotation.StyleRes int themeResId) {
            // The context must be an Activity; the cast below throws ClassCastException for any
            // other Context.
            super(context, themeResId);
            // capture activity
            this.activity = (Activity)context;
            this.helper = new DialogMonitor();
        } 

        @Override
        public AlertDialog create() {

            if (dialog == null) {

                dialog = super.create();
                // This replaces any dismiss listener the superclass installed, which is why
                // setOnDismissListener stores into dismissListener instead.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface paramDialogInterface) {
                        // On every dismiss, the monitor is unregistered before the caller's
                        // listener runs.
                        if (helper != null) {
                            helper.unregister();
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(paramDialogInterface);
                        }
                    }
                });
            }

            return dialog;
        }

        @Override
        public AlertDialog show() {

            AlertDialog showDialog = create();

            // only show while the activity is alive and focused
            if (activity != null &&
                !activity.isFinishing() &&
                !activity.isDestroyed() &&
                activity.hasWindowFocus()) {
                // If the activity is finishing, destroyed or lacks window focus, the dialog is
                // returned unshown and never registered. If show throws, register is skipped, the
                // throwable is printed, and the dialog is still returned.
                try {
                    showDialog.show();
                    helper.register(activity, showDialog);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return showDialog;
        }

        // set dismiss listener
        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Keeps the listener in the field so the wrapper installed in create forwards to it.
            return setDismissListener(listener);
        }
    }
}

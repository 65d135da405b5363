/*
 * Builds a themed dialog with two actions, passing their clicks to listeners set on the Builder.
 * create inflates the layout and wires the grant action to report BUTTON_POSITIVE and the ban
 * action to report BUTTON_NEGATIVE, each with the built dialog. It also turns off cancelling on
 * outside touches. Neither click dismisses the dialog by itself, so the listeners decide whether
 * it closes.
 */
package com.alibaba.taurus.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import taurus.AppResources6;

public class DialogUpdatePermission extends Dialog {
    public DialogUpdatePermission(Context context) {
        super(context);
    }

    public DialogUpdatePermission(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Both listeners are optional, and a null one leaves its action view without a click
         * handler.
         */
        private OnClickListener grantPermissionListener;
        private OnClickListener banPermissionListener;
        private DialogUpdatePermission dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGrantPermissionListener(OnClickListener listener) {
            grantPermissionListener = listener;
            return this;
        }

        public Builder setBanPermissionListener(OnClickListener listener) {
            banPermissionListener = listener;
            return this;
        }

        /**
         * Listeners must be set before create because it reads them only once; each call builds a
         * new dialog and replaces the stored one.
         */
        public DialogUpdatePermission create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The click handlers pass on the dialog this create() built.
            final DialogUpdatePermission dialog = this.dialog = new DialogUpdatePermission(context, AppResources6.style.DGDialogTheme);
            View layout = inflater.inflate(AppResources6.layout.dialog_update_permission, null);
            DisplayMetrics metrics = new DisplayMetrics();
            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            if (grantPermissionListener != null) {
                layout.findViewById(AppResources6.id.tv_grant_permission).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The captured dialog and the BUTTON_POSITIVE code let a single listener
                        // tell which dialog and which action fired.
                        grantPermissionListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (banPermissionListener != null) {
                layout.findViewById(AppResources6.id.tv_ban_permission).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        banPermissionListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            // Touches outside the window do not cancel the dialog, so outside taps cannot bypass
            // the two actions.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;

        }
    }
}

package com.alibaba.android.dingtalk.extension.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs for bundles: builders for plain dialogs, progress dialogs, and show/hide that are safe
 * to call while the activity may be going away.
 */
public abstract class DialogService extends OpenService {

    public abstract Builder createDialogBuilder(Activity activity);

    public abstract Dialog createProgressDialog(Activity activity, boolean canCancel, String title);

    public abstract void safeHide(Activity activity, Dialog dialog);

    public abstract void safeShow(Activity activity, Dialog dialog);

    /**
     * Every setter returns the builder for chaining.
     */
    public interface Builder {
        Builder setTitle(String title);

        Builder setMessage(String message);

        Builder setPositiveButton(String text, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(String text, DialogInterface.OnClickListener listener);

        Builder setCancelable(boolean cancelable);

        Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

        Dialog create(Context context);
    }
}

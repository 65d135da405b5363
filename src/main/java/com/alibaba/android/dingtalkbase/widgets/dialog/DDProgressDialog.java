/*
 * Both constructors build the platform progress dialog and then force indeterminate spinner mode,
 * so callers never set a progress range.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's indeterminate progress dialog: a spinner with an optional message.
 */
public class DDProgressDialog extends ProgressDialog {

    public DDProgressDialog(Context context) {
        super(context);
        // In indeterminate mode no progress value or maximum is shown; the spinner just turns.
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public DDProgressDialog(Context context, int theme) {
        super(context, theme);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}

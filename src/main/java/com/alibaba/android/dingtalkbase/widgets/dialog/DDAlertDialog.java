package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/**
 * The app's alert dialog whose builder also closes the dialog it showed; built on
 * DDAppCompatAlertDialog.
 */
public class DDAlertDialog {

    private DDAlertDialog() {
    }

    public static class Builder extends DDAppCompatAlertDialog.Builder {

        private AlertDialog mShown;

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public AlertDialog show() {
            mShown = super.show();
            return mShown;
        }

        /** Closes the dialog this builder last showed, if it is still open. */
        public void dismiss() {
            if (mShown != null && mShown.isShowing()) {
                mShown.dismiss();
            }
        }
    }
}

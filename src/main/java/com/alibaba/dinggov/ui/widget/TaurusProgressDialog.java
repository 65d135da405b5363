/*
 * Builds a fresh panel on each show call: a spinner, then an optional message placed beside or
 * below it according to option.style. The panel sits in a dialog whose window background is made
 * transparent, so only the rounded panel shows. The last dialog is held in one field, and show
 * dismisses it before building a new one. dismiss and cancel clear the field before closing, so a
 * second call finds nothing to close.
 */
package com.alibaba.dinggov.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal "working…" indicator: a spinner, with an optional message, on a dark rounded panel.
 * One instance shows at most one dialog; showing again replaces the one showing.
 */
public class TaurusProgressDialog {

    /** How the dialog shows. */
    public static class ProgressOption {
        /** Back key closes the dialog. */
        public boolean cancelable = false;
        /** A touch outside the panel closes the dialog (only when cancelable). */
        public boolean cancelOnTouchOutside = false;
        /** 0: message beside the spinner; 1: message below it. */
        public int style = 1;
        /** Message text size in pixels; 0 keeps the default. */
        public int textSizePx;
        /** Dims the screen behind the dialog. */
        public boolean showMask;
    }

    private Dialog dialog;

    public void show(Context context) {
        show(context, new ProgressOption(), null);
    }

    public void show(Context context, String message) {
        show(context, new ProgressOption(), message);
    }

    public void show(Context context, ProgressOption option) {
        show(context, option, null);
    }

    public void show(Context context, ProgressOption option, String message) {
        // A null context or a finishing activity returns before dismiss. No new dialog appears,
        // and any dialog already showing is left as it is.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The previous dialog closes before the new one is built, which keeps at most one per
        // instance.
        dismiss();
        if (option == null) {
            option = new ProgressOption();
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Every size here is in dp scaled by density; at density 3 the padding is 48 px, the
        // spinner 108 px and the corner radius 24 px.
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(option.style == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Translucent black, so content behind the panel shows faintly through it.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);

        ProgressBar spinner = new ProgressBar(context);
        panel.addView(spinner, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        // Null and "" messages both give a panel with only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            if (option.textSizePx > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.textSizePx);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (option.style == 0) {
                // The gap is half the padding, on the side facing the spinner: left for style 0,
                // top for any other style value.
                lp.leftMargin = pad / 2;
            } else {
                lp.topMargin = pad / 2;
            }
            panel.addView(text, lp);
        }

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(panel);
        d.setCancelable(option.cancelable);
        // A touch outside closes the dialog only if it is also cancelable; cancelOnTouchOutside
        // true with cancelable false leaves it open.
        d.setCanceledOnTouchOutside(option.cancelable && option.cancelOnTouchOutside);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim of 0 leaves the screen behind untouched, and 0.5 half-darkens it.
            window.setDimAmount(option.showMask ? 0.5f : 0f);
        }
        // The dialog is stored before show, so isShowing and dismiss can reach it from then on.
        dialog = d;
        d.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        Dialog d = dialog;
        // The field is cleared first, so the instance forgets the dialog even if dismissing throws
        // something other than the caught exception.
        dialog = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its activity
            }
        }
    }

    /**
     * cancel goes through the dialog's cancel path rather than a plain dismiss, which is the path
     * the back key and outside touches also take.
     */
    public void cancel() {
        Dialog d = dialog;
        dialog = null;
        if (d != null && d.isShowing()) {
            d.cancel();
        }
    }
}

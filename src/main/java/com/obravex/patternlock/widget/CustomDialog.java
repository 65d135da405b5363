package com.obravex.patternlock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A dialog around a content layout of the caller's; the Builder fills its views and wires their
 * clicks before the dialog is created.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean dismissCallbackEnabled = true;
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Inflates the layout at once, so setText and setOnClickListener can reach its views.
         */
        public Builder setContentLayout(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public Builder setText(int viewId, CharSequence text) {
            View view = contentView != null ? contentView.findViewById(viewId) : null;
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            View view = contentView != null ? contentView.findViewById(viewId) : null;
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Whether the dismiss listener still counts the closing as a cancel; a button that has
         * handled the outcome turns it off before dismissing.
         */
        public void setDismissCallbackEnabled(boolean enabled) {
            this.dismissCallbackEnabled = enabled;
        }

        public boolean isDismissCallbackEnabled() {
            return dismissCallbackEnabled;
        }

        public CustomDialog create() {
            dialog = new CustomDialog(context);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

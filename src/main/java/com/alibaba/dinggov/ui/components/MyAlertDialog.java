/*
 * Builds an AlertDialog subclass from stored settings. The Builder's setters only record the
 * title, message, two buttons, cancel flags and listeners, and create applies them to a new
 * dialog, skipping any text or listener left null. Because show calls create, each call to create
 * or show yields a new, separate dialog.
 */
package com.alibaba.dinggov.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialog: a title, a message and up to two buttons. Built with {@link Builder},
 * whose setters chain like the platform builder's and which also sets touch-outside cancelling.
 */
public class MyAlertDialog extends AlertDialog {

    /**
     * Protected, so outside code gets instances through the Builder.
     */
    protected MyAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Both cancel flags default to true, so a dialog built without these setters can be closed
         * by the back key and by a touch outside.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource forms look the text up through the builder's context right away, so the id
         * must resolve in that context's resources.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        /**
         * Calling this again replaces both the earlier text and the earlier listener.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** The dialog, not shown yet. A button with no listener just closes the dialog. */
        public MyAlertDialog create() {
            MyAlertDialog dialog = new MyAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // Buttons are added only when their text is set, so a builder with neither button text
            // yields a dialog with no buttons.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // With false, the back key no longer cancels the dialog.
            dialog.setCancelable(cancelable);
            // A dialog that cannot be cancelled cannot be cancelled by a touch outside either.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            // The cancel listener runs only when the dialog is cancelled, by back or an outside
            // touch, while the dismiss listener runs on every close, button taps included.
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
            return dialog;
        }

        /** Creates the dialog and shows it. */
        public MyAlertDialog show() {
            // The dialog is returned so the caller can dismiss it later.
            MyAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Adds to the support AlertDialog.Builder an optional button colour, buttons that leave the dialog
 * open, and a list of dismiss listeners. Each setter stores its value; the button setters also
 * keep their listeners in fields. create() builds the support dialog, then wraps the dismiss
 * listeners into one and, when styling or no auto-dismiss is asked for, installs a show listener
 * that restyles and rewires the buttons once they exist. show() remembers the dialog so isShowing
 * and dismiss act on it.
 */
package com.alibaba.android.dingtalkbase.widgets.appcompatdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's alert dialog, built on the support AlertDialog. Its Builder keeps the support
 * Builder's calls (each returning this Builder, so chains keep the extra setters) and adds the
 * app's button style, buttons that leave the dialog open, and several dismiss listeners.
 */
public class DDAppCompatAlertDialog {

    /** Button text colour of the app's dialog style. */
    private static final int DT_BUTTON_COLOR = Color.parseColor("#0089FF");

    /**
     * A holder for Builder only; never instantiated.
     */
    private DDAppCompatAlertDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        private boolean mUseDtStyle;
        private boolean mAutoDismiss = true;
        /**
         * Ordered dismiss listeners; create() copies them into the dialog's single dismiss
         * listener.
         */
        private final List<DialogInterface.OnDismissListener> mDismissListeners = new ArrayList<>();
        /**
         * Kept for applyButtons, which calls it itself when auto-dismiss is off and the stock
         * click handling is replaced.
         */
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mNeutralListener;
        /**
         * The dialog last returned by show(); null until show() runs.
         */
        private AlertDialog mShownDialog;

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        /** Colours the buttons in the app's style. */
        public Builder setUseDtStyle(boolean useDtStyle) {
            mUseDtStyle = useDtStyle;
            return this;
        }

        /** With false, a button click runs its listener and leaves the dialog open. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        /** Adds a listener told when the dialog closes; all added listeners run in order. */
        public Builder addOnDismissListener(DialogInterface.OnDismissListener listener) {
            if (listener != null) {
                // Null is ignored, so the combined listener never calls a null entry.
                mDismissListeners.add(listener);
            }
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Replaces every added listener; a null listener leaves none, since
            // addOnDismissListener skips null. The support Builder never gets this listener, so
            // create() installs the only one.
            mDismissListeners.clear();
            return addOnDismissListener(listener);
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setCustomTitle(View customTitleView) {
            super.setCustomTitle(customTitleView);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mNeutralListener = listener;
            super.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralListener = listener;
            super.setNeutralButton(text, listener);
            return this;
        }

        @Override
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            super.setItems(itemsId, listener);
            return this;
        }

        @Override
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        @Override
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public Builder setView(int layoutResId) {
            super.setView(layoutResId);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            super.setOnCancelListener(listener);
            return this;
        }

        @Override
        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            super.setOnKeyListener(listener);
            return this;
        }

        /** Builds the dialog, in the app's style when useDtStyle is true. */
        public AlertDialog create(boolean useDtStyle) {
            // Overwrites any earlier setUseDtStyle value on this builder, so it also holds for
            // later create() calls.
            mUseDtStyle = useDtStyle;
            return create();
        }

        @Override
        public AlertDialog create() {
            // Builds the stock dialog from everything passed to super; the extras below are added
            // on top.
            final AlertDialog dialog = super.create();
            if (!mDismissListeners.isEmpty()) {
                // Copied so listeners added to the builder after this create() do not reach this
                // dialog.
                final List<DialogInterface.OnDismissListener> listeners = new ArrayList<>(mDismissListeners);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        for (DialogInterface.OnDismissListener listener : listeners) {
                            listener.onDismiss(d);
                        }
                    }
                });
            }
            // Buttons are looked up on show because getButton returns null until the dialog's
            // views exist. The listener fields are read at that moment, so a button setter called
            // after create() but before the dialog shows still counts.
            if (mUseDtStyle || !mAutoDismiss) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        // All three buttons are tried; unset ones are skipped in applyButtons.
                        applyButtons(dialog, DialogInterface.BUTTON_POSITIVE, mPositiveListener);
                        applyButtons(dialog, DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
                        applyButtons(dialog, DialogInterface.BUTTON_NEUTRAL, mNeutralListener);
                    }
                });
            }
            return dialog;
        }

        private void applyButtons(final AlertDialog dialog, final int which, final DialogInterface.OnClickListener listener) {
            Button button = dialog.getButton(which);
            // Null when that button was never set, such as a dialog with only a positive button
            // asked for its neutral one.
            if (button == null) {
                return;
            }
            // Only the text colour changes; the button keeps the rest of its stock look.
            if (mUseDtStyle) {
                button.setTextColor(DT_BUTTON_COLOR);
            }
            if (!mAutoDismiss) {
                // Replacing the click handler skips the stock handling that dismisses the dialog;
                // the listener gets the same dialog and button constant the stock path passes, and
                // with no listener the click does nothing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // With the dialog passed in, the listener can still dismiss it itself
                            // when it chooses.
                            listener.onClick(dialog, which);
                        }
                    }
                });
            }
        }

        @Override
        public AlertDialog show() {
            // Goes through create(), so the styling, button and dismiss handling above apply.
            AlertDialog dialog = create();
            dialog.show();
            // A second show() replaces this record; the earlier dialog then stays out of isShowing
            // and dismiss.
            mShownDialog = dialog;
            return dialog;
        }

        /** Whether the dialog this builder showed last is still showing. */
        public boolean isShowing() {
            // False before any show().
            return mShownDialog != null && mShownDialog.isShowing();
        }

        /** Dismisses the dialog this builder showed last. */
        public void dismiss() {
            if (mShownDialog != null) {
                // Runs the combined dismiss listeners like any other dismiss.
                mShownDialog.dismiss();
            }
        }
    }
}

/*
 * Builds a standard dialog whose title, message, optional text input, two buttons and custom view
 * are drawn in a library layout, not in the AlertDialog's own parts. The AlertDialog setters are
 * overridden to store values in fields, so super.create yields a bare dialog and createContentView
 * fills the layout from those fields on the first create only. show checks the activity state and
 * registers a DialogMonitor, and the dismiss wrapper unregisters it. Button clicks call the
 * caller's listener, dismiss the dialog, then clear the monitor through getDialog.
 */
package com.alibaba.taurus.uikit.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.LoadingResources;
import taurus.DialogMonitor;

/**
 * 统一Dialog
 *
 */
public class TaurusDialog {

    /**
     * Builder
     */
    public static class Builder extends AlertDialog.Builder {

        private String title;
        private String message;
        private String inputHint;
        private String positiveText;
        private String negativeText;
        private View customView;
        /**
         * Zero or a negative value means no length filter is applied.
         */
        private int maxInputLength;
        /**
         * The input field stays hidden unless this is true.
         */
        private boolean inputEnabled = false;

        private AlertDialog dialog      = null;
        private DialogMonitor helper    = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private Activity activity       = null;
        /**
         * Assigned only when createContentView runs, so it is null before the first create.
         */
        private EditText inputEdit;

        public Builder(Context context) {

            // The context must be an Activity; the cast below throws ClassCastException otherwise.
            super(context);

            // capture activity
            this.activity = (Activity)context;
            this.helper = new DialogMonitor();
        }

        /**
         * Set the title text.
         *
         * @param titleId the title text
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitleText(CharSequence titleId) {
            // The cast needs a String; any other CharSequence, such as a SpannableString, throws
            // ClassCastException. The message and button setters follow the same rule.
            this.title = (String)titleId;
            return this;
        }

        /**
         * Set the message text to display.
         *
         * @param messageId the message text
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessageText(CharSequence messageId) {
            this.message = (String)messageId;
            return this;
        }

        /**
         * Stores only the text and the listener; createContentView wires the button view, and an
         * empty text hides the button.
         */
        public Builder addPositiveButton(CharSequence textId, final DialogInterface.OnClickListener listener) {
            this.positiveText = (String)textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder addNegativeButton(CharSequence textId, final DialogInterface.OnClickListener listener) {
            this.negativeText = (String)textId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The view is added to the layout on the first create, so it must not already have a
         * parent.
         */
        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setMaxInputLength(int length) {
            this.maxInputLength = length;
            return this;
        }

        public Builder setInputEnabled(boolean enabled) {
            this.inputEnabled = enabled;
            return this;
        }

        /**
         * Creates an {@link android.support.v7.app.AlertDialog} with the arguments supplied to this
         * builder.
         * <p>
         *
         * @return An {@link android.support.v7.app.AlertDialog} with the arguments supplied to this
         * builder.
         */
        @Override
        public AlertDialog create() {

            // Content is built only on this first call; setters called afterwards do not change
            // the dialog.
            if (dialog == null) {

                dialog = super.create();
                // super.create saw no title, message or buttons, because the overrides keep them
                // in fields, so this layout is the only place they appear.
                dialog.setView(createContentView());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface paramDialogInterface) {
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

        /**
         * Creates an {@link android.support.v7.app.AlertDialog} with the arguments supplied to this
         * builder and shows it if the activity is alive and has window focus.
         */
        @Override
        public AlertDialog show() {

            AlertDialog showDialog = create();

            // If the activity is finishing, destroyed or unfocused, the dialog is returned unshown
            // and unregistered; a throwable from show or register is printed and swallowed.
            if (activity != null &&
                !activity.isFinishing() &&
                !activity.isDestroyed() &&
                activity.hasWindowFocus()) {
                try {
                    showDialog.show();
                    helper.register(activity, showDialog);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return showDialog;
        }

        /**
         * Not a plain getter: every call clears the monitor first, and it returns null before the
         * first create.
         */
        public AlertDialog getDialog() {
            if (this.helper != null) {
                helper.clear();
            }
            return dialog;
        }

        /**
         * Returns null before create builds the layout; after that it returns the current text,
         * even when the input is hidden.
         */
        public String getInputText() {
            if (inputEdit != null) {
                return inputEdit.getText().toString();
            } else {
                return null;
            }
        }

        // set dismiss listener
        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        ////////////////////////////////////////////////////////////////////////////////
        //                                private
        ////////////////////////////////////////////////////////////////////////////////

        private View createContentView() {

            // Inflated without a parent; create hands the result to dialog.setView.
            View contentView = LayoutInflater.from(activity).inflate(LoadingResources.layout.dialog_standard_view, null);

            final TextView titleTextView = (TextView)contentView.findViewById(LoadingResources.id.dialog_title);
            final TextView messageTextView = (TextView)contentView.findViewById(LoadingResources.id.dialog_message);
            inputEdit = (EditText)contentView.findViewById(LoadingResources.id.dialog_edit);
            final TextView positiveTextView = (TextView)contentView.findViewById(LoadingResources.id.dialog_positive_btn);
            final TextView negativeTextView = (TextView)contentView.findViewById(LoadingResources.id.dialog_negative_btn);

            // TextUtils.isEmpty treats null and "" alike, so an unset text and an empty text both
            // hide their view.
            if (TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }

            if (TextUtils.isEmpty(message)) {
                messageTextView.setVisibility(View.GONE);
            } else {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }

            if (inputEnabled) {
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.setHint(inputHint);
                // Example: the default 0 leaves input unlimited, while 20 stops entry after 20
                // characters. setFilters replaces any filters the layout declared.
                if (maxInputLength > 0) {
                    inputEdit.setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(maxInputLength)
                    });
                }
            } else {
                inputEdit.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(positiveText)) {
                positiveTextView.setVisibility(View.GONE);
            } else {
                positiveTextView.setVisibility(View.VISIBLE);
                positiveTextView.setText(positiveText);
                // Clicks go through onPositiveClick, which uses the dialog field that create has
                // set by then.
                positiveTextView.setOnClickListener(view -> onPositiveClick(view));
            }

            if (TextUtils.isEmpty(negativeText)) {
                negativeTextView.setVisibility(View.GONE);
            } else {
                negativeTextView.setVisibility(View.VISIBLE);
                negativeTextView.setText(negativeText);
                negativeTextView.setOnClickListener(view -> onNegativeClick(view));
            }

            if (customView != null) {
                final RelativeLayout customParentView = (RelativeLayout)contentView.findViewById(LoadingResources.id.dialog_custom_view);
                // The custom view is sized to its own content inside the container.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                customParentView.addView(customView, params);
            }

            return contentView;
        }

        private void onPositiveClick(View v) {
            if (positiveListener != null) {
                // The caller's listener runs before dismissal, with the dialog and
                // BUTTON_POSITIVE, so it can still call getInputText and act on the dialog.
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            // Dismisses whatever the listener did; this fires the dismiss wrapper, and getDialog
            // then clears the monitor.
            dialog.dismiss();
            getDialog();
        }

        private void onNegativeClick(View v) {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            // Same order as the positive button: the listener, then dismiss, then clearing the
            // monitor.
            dialog.dismiss();
            getDialog();
        }

        /**
         * Each override below stores its value through the matching builder method and returns
         * this builder, so code using the standard AlertDialog.Builder calls still fills the
         * custom layout.
         */
        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public AlertDialog.Builder setView(View customView) {
            return setCustomView(customView);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence textId, DialogInterface.OnClickListener listener) {
            return addNegativeButton(textId, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence textId, DialogInterface.OnClickListener listener) {
            return addPositiveButton(textId, listener);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            return setDismissListener(listener);
        }
    }
}

/*
 * Shows a modal dialog with a text input, an optional title, an optional info line and up to two
 * buttons. The Builder collects resource-based texts, optional color strings and listeners.
 * create() inflates the layout, shows only the parts that were set, hides any button that has no
 * text, and keeps a reference to the input field. Afterwards getInput() reads that field, so a
 * button listener can call it on the same Builder to fetch what the user typed.
 */
package com.alibaba.taurus.account.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import taurus.AppResources3;

public class DialogPwdInput extends Dialog {
    public DialogPwdInput(Context context) {
        super(context);
    }

    public DialogPwdInput(Context context, int theme) {
        super(context, theme);
    }

    /**
     * One Builder should serve one create() call, because getInput() reads the input field from
     * the most recent create().
     */
    public static class Builder {
        private Context context;
        private String infoText;
        private String infoColor;
        private String titleText;
        private String titleColor;
        private String hint;
        private OnClickListener positiveListener, negativeListener;
        private String positiveText, negativeText;
        private DialogPwdInput dialog;

        /**
         * Set by create() and read by getInput(); it stays null until create() runs.
         */
        private EditText inputView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInfoText(int textId) {
            this.infoText = (String) context.getText(textId);
            return this;
        }


        /**
         * The color string must be one Color.parseColor accepts, such as "#RRGGBB", or create()
         * throws IllegalArgumentException; it only takes effect when info text is also set.
         */
        public Builder setInfoColor(String color) {
            this.infoColor = color;
            return this;
        }

        public Builder setTitle(int textId) {
            this.titleText = (String) context.getText(textId);

            return this;
        }

        public Builder setTitleColor(String color) {
            this.titleColor = color;
            return this;
        }

        /**
         * The label comes from a string resource; a null listener leaves the button visible but
         * without a click handler.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveText = (String) context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeText = (String) context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setHint(int textId) {
            this.hint = (String) this.context.getText(textId);
            return this;
        }

        public DialogPwdInput create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final DialogPwdInput dialog = this.dialog = new DialogPwdInput(context,  AppResources3.StyleIds.DGDialogTheme);

            final View     view = inflater.inflate(AppResources3.LayoutIds.dialog_pwd_input, null);
            this.inputView = view.findViewById(AppResources3.ViewIds.dialog_msg);
            TextView titleView = view.findViewById(AppResources3.ViewIds.dialog_title);
            TextView infoTextView = view.findViewById(AppResources3.ViewIds.dialog_info);

            DisplayMetrics outMetrics = new DisplayMetrics();

            dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));


            // When the title is null or empty the title view is left as the layout defines it; it
            // is only made visible here.
            if(!TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.VISIBLE);

                titleView.setText(titleText);
            }

            // The color is applied only together with a title, so a title color set without a
            // title is ignored.
            if(!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(titleColor)) {
                titleView.setTextColor(Color.parseColor(titleColor));
            }

            if(!TextUtils.isEmpty(infoText)) {
                infoTextView.setVisibility(View.VISIBLE);

                infoTextView.setText(infoText);
            }

            if(!TextUtils.isEmpty(infoText) && !TextUtils.isEmpty(infoColor)) {
                infoTextView.setTextColor(Color.parseColor(infoColor));
            }

            // An empty hint leaves any hint from the layout in place.
            if(!TextUtils.isEmpty(this.hint)) {
                this.inputView .setHint(this.hint);
            }


            // positiveText is null only when setPositiveButton was never called; the button is
            // then removed from the layout with GONE rather than shown blank.
            if (positiveText != null) {
                ((Button) view.findViewById(AppResources3.ViewIds.dialog_right))
                        .setText(positiveText);

                if (positiveListener != null) {
                    view.findViewById(AppResources3.ViewIds.dialog_right)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                view.findViewById(AppResources3.ViewIds.dialog_right).setVisibility(
                        View.GONE);
            }
            if (negativeText != null) {


                ((Button) view.findViewById(AppResources3.ViewIds.dialog_left))
                        .setText(negativeText);
                if (negativeListener != null) {
                    view.findViewById(AppResources3.ViewIds.dialog_left)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                view.findViewById(AppResources3.ViewIds.dialog_left).setVisibility(
                        View.GONE);
            }
            dialog.setContentView(view);

            // Touches outside the window do not close the dialog; the back key still can, unless
            // setCancelable(false) is called.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        /**
         * Returns the typed text with leading and trailing whitespace trimmed, so "  abc " yields
         * "abc" and all-space input yields an empty string. Calling it before create() throws
         * NullPointerException because inputView is still null.
         */
        public String getInput() {
            return this.inputView.getText().toString().trim();
        }
    }


}

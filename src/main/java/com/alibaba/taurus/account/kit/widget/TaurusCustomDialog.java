/*
 * Builds a general-purpose modal dialog with an optional title, an optional info line and up to
 * two buttons. The Builder accepts texts as resource ids or, for the title and positive button, as
 * plain strings. create() inflates the layout, shows the title and info only when they are
 * non-empty, hides any button whose text was never set, and wires the listeners. Each handler
 * passes the dialog from its own create() call to the listener, with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package com.alibaba.taurus.account.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import taurus.AppResources3;

public class TaurusCustomDialog extends Dialog {
    public TaurusCustomDialog(Context context) {
        super(context);
    }

    public TaurusCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder for chaining, and a later call to the same setter overwrites an
     * earlier one. The values stay in the builder, so create() can be called again to build
     * another dialog with the same content.
     */
    public static class Builder {
        private Context context;
        private String infoText;

        private String titleText;

        private OnClickListener positiveListener, negativeListener;
        private String positiveText, negativeText;
        /**
         * Points to the dialog from the latest create(); each new call replaces it.
         */
        private TaurusCustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInfoText(int textId) {
            this.infoText = (String) context.getText(textId);
            return this;
        }


        public Builder setTitle(int textId) {
            this.titleText = (String) context.getText(textId);

            return this;
        }

        /**
         * A null or empty title means create() leaves the title view untouched, because it checks
         * with TextUtils.isEmpty.
         */
        public Builder setTitle(String title) {
            this.titleText = title;

            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveText = (String) context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeText = (String) context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public TaurusCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Every create() makes a new dialog; button handlers pass the dialog they were
            // created with.
            dialog = new TaurusCustomDialog(context,  AppResources3.StyleIds.DGDialogTheme);
            final TaurusCustomDialog createdDialog = dialog;

            final View     view = inflater.inflate(AppResources3.LayoutIds.dialog_taurus_custom, null);

            dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));


            // The title view is only made visible and filled when titleText is non-empty;
            // otherwise it keeps its state from the layout.
            if(!TextUtils.isEmpty(titleText)) {
                view.findViewById(AppResources3.ViewIds.dialog_title).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(AppResources3.ViewIds.dialog_title)).setText(titleText);
            }

            if(!TextUtils.isEmpty(infoText)) {
                view.findViewById(AppResources3.ViewIds.dialog_info).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(AppResources3.ViewIds.dialog_info)).setText(infoText);
            }





            // Either setPositiveButton overload makes positiveText non-null, even with a null
            // listener; the button then shows its text but has no click handler. An empty string
            // still counts as set, so the button stays visible with no label.
            if (positiveText != null) {
                ((Button) view.findViewById(AppResources3.ViewIds.dialog_right))
                        .setText(positiveText);

                if (positiveListener != null) {
                    view.findViewById(AppResources3.ViewIds.dialog_right)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(createdDialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                view.findViewById(AppResources3.ViewIds.dialog_right).setVisibility(
                        View.GONE);
            }
            // The negative button has only a resource-id setter; without it the left button is
            // hidden with GONE.
            if (negativeText != null) {


                ((Button) view.findViewById(AppResources3.ViewIds.dialog_left))
                        .setText(negativeText);
                if (negativeListener != null) {
                    view.findViewById(AppResources3.ViewIds.dialog_left)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(createdDialog,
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

            // Touches outside the window do not close the dialog; the back key still can unless
            // setCancelable(false) is called.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

    }


}

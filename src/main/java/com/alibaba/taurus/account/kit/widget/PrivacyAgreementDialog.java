/*
 * Builds a modal privacy-consent dialog with two buttons. create() pads the window at the sides,
 * inflates the layout, fills the info view and attaches the optional positive and negative
 * listeners to the right and left buttons. The body is assembled in one TextView as a formatted
 * lead-in, the privacy text parsed as HTML, and a formatted closing part. The link color of that
 * view is then set to the app's blue.
 */
package com.alibaba.taurus.account.kit.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import taurus.AppResources3;
import taurus.AppUtils2;
import taurus.LinkTextHelper;
import taurus.ScreenUtils2;
import taurus.TaurusManager;

public class PrivacyAgreementDialog extends AppCompatDialog {

    private PrivacyAgreementDialog(Context context, int theme) {

        super(context, theme);

    }

    public static class Builder {

        private Context context;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private PrivacyAgreementDialog dialog;

        public Builder(Context context) {

            this.context = context;

        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {

            this.positiveListener = listener;

            return this;

        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {

            this.negativeListener = listener;

            return this;

        }

        public PrivacyAgreementDialog create() {

            final PrivacyAgreementDialog dialog = this.dialog = new PrivacyAgreementDialog(context, AppResources3.StyleIds.DGDialogTheme);

            LayoutInflater   inflater = LayoutInflater.from(context);
            final View       view     = inflater.inflate(AppResources3.LayoutIds.dialog_privacy_agreement, null);

            // Puts 30 dp of padding on the left and right of the window's decor view and none at
            // the top or bottom, narrowing the dialog's content area.
            final Window dialogWindow = dialog.getWindow();
            View decorView = dialogWindow.getDecorView();
            decorView.setPadding(ScreenUtils2.dp2px(context, 30f), 0, ScreenUtils2.dp2px(context, 30f), 0);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setAttributes(params);

            dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));


            TextView info = (TextView) view.findViewById(AppResources3.ViewIds.dialog_info);

            setAgreementText(context, info);

            // A null listener leaves that button without a click handler; neither handler
            // dismisses the dialog, so the listeners must do it.
            if (positiveListener != null) {

                view.findViewById(AppResources3.ViewIds.tv_right).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                    }

                });

            }

            if (negativeListener != null) {

                view.findViewById(AppResources3.ViewIds.tv_left).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                    }

                });

            }

            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(false);

            return dialog;

        }

        private void setAgreementText(Context context, TextView view) {

            String app     = AppUtils2.getAppName(context);

            String content_before = context.getResources().getString(AppResources3.StringIds.account_privacy_agreement_content_before);
            // Both the lead-in and the closing resource are format strings that take the app name
            // as their only argument.
            String before = String.format(content_before, app);
            String content_after = context.getResources().getString(AppResources3.StringIds.account_privacy_agreement_content_after);
            String after = String.format(content_after, app);

            // The privacy text is read through the application object rather than the dialog's
            // context, and Html.fromHtml turns its markup into styled spans.
            String privacy_text = ScreenUtils2.readPrivacyText(TaurusManager.getApplication());

            SpannableStringBuilder spStr = new SpannableStringBuilder();
            spStr.append(before);
            Spanned privacy = Html.fromHtml(privacy_text);
            spStr.append(privacy);
            spStr.append(after);
            view.setText(spStr);// 设置spStr到TextView

            // The blue color is resolved from the application's resources and passed to
            // LinkTextHelper with the view that now holds the spans, so this must follow setText.
            LinkTextHelper.applyLinkColor(view, TaurusManager.getApplication().getResources().getColor(AppResources3.ColorIds.taurusColorBlue));

        }

    }


}

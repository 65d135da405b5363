/*
 * Builds a modal agreement dialog whose body text carries a clickable link to a privacy agreement
 * page. The Builder stores the button listeners, and create inflates the layout, sets the title
 * and body text, wires each listener that was given to its button and returns the dialog without
 * showing it. Each listener receives the dialog and the matching DialogInterface button constant,
 * so one handler can tell the buttons apart.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.taurus.activity.PrivacyAgreementDetailActivity;

import taurus.AppUtils2;
import taurus.R;
import taurus.SettingUtil;

public class CertAgreementDialog extends AppCompatDialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private CertAgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Holds the most recent dialog built; each call to create overwrites it.
         */
        private CertAgreementDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the listeners set so far. A listener left null leaves
         * its button with no click handler, so tapping it does nothing.
         */
        public CertAgreementDialog create() {
            final CertAgreementDialog dialog = this.dialog = new CertAgreementDialog(context, R.style.DGDialogTheme);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_ca_agreement, null);
            ((TextView) layout.findViewById(R.id.dialog_title))
                    .setText(AppUtils2.getAppName(context) +
                            context.getString(R.string.account_ca_agreement_title));
            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            TextView textView = (TextView) layout.findViewById(R.id.dialog_info);
            setAgreementText(context, textView);

            if (positiveListener != null) {
                layout.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (negativeListener != null) {
                layout.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            dialog.setContentView(layout);
            // Touches outside do not cancel it; blocking back-key cancel is left to the caller, as
            // ApplyCaCertificateActivity does with setCancelable(false).
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        /**
         * Fills the content string's four placeholders with the app name and three string
         * resources, then turns the first 《…》 run into a blue link drawn without underline.
         */
        private void setAgreementText(final Context context, TextView textView) {
            String appName = AppUtils2.getAppName(context);
            String headContent = String.format(
                    context.getResources().getString(R.string.account_ca_agreement_content),
                    appName,
                    context.getResources().getString(R.string.ca_agreement_company),
                    context.getResources().getString(R.string.ca_agreement_info_center),
                    context.getResources().getString(R.string.ca_agreement_website)
            );

            int textColor = ContextCompat.getColor(context, R.color.taurusColorBlue);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(headContent);

            // Uses only the first 《 and the first 》. For a text such as "read 《Terms》 now", 《 is
            // at 5 and 》 at 11, so the span runs from 5 to 12 and covers both brackets.
            int agreementStart = headContent.indexOf("《");
            int agreementEnd = headContent.indexOf("》") + 1;

            // indexOf gives -1 when 》 is absent, making agreementEnd 0, so the link is skipped; a
            // 》 at index 0 is skipped too.
            if (agreementEnd > 1) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The URL is read from settings at click time, and a click does nothing
                        // when it is empty.
                        String targetUrl = SettingUtil.getString2(R.string.privacy_agreement_config);
                        if (!TextUtils.isEmpty(targetUrl)) {
                            context.startActivity(PrivacyAgreementDetailActivity.createIntent(context, targetUrl));
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, agreementStart, agreementEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(textColor), agreementStart, agreementEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        }
    }
}

/*
 * Builds a modal consent dialog for face verification: the Builder stores optional positive and
 * negative listeners, and create() inflates the layout, sets a title made of the app name plus a
 * string resource, fills the body text and wires the two buttons. setAgreementText formats the
 * body from the app name and two string resources. It then turns the first 《…》 run into a blue,
 * non-underlined link that opens PrivacyAgreementDetailActivity with a URL read from settings.
 * Listeners must be set before create(), which reads them once.
 */
package com.alibaba.taurus.account.kit.verify.face;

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

import taurus.AppResources3;
import taurus.AppUtils2;
import taurus.SettingUtil;

/**
 * 人脸用户协议对话框
 */
public class FaceAgreementDialog extends AppCompatDialog {

    private FaceAgreementDialog(Context context, int theme) {

        super(context, theme);

    }

    /**
     * Collects listeners and builds a new dialog on each create() call; the dialog field keeps the
     * most recently built one.
     */
    public static class Builder {

        private Context context;
        private OnClickListener positiveListener, negativeListener;
        private FaceAgreementDialog dialog;

        public Builder(Context context) {

            this.context = context;

        }

        public Builder setPositiveListener(OnClickListener listener) {

            this.positiveListener = listener;

            return this;

        }

        public Builder setNegativeListener(OnClickListener listener) {

            this.negativeListener = listener;

            return this;

        }

        public FaceAgreementDialog create() {

            // The click handlers pass the dialog this create() built.
            final FaceAgreementDialog dialog = this.dialog = new FaceAgreementDialog(context, AppResources3.StyleIds.DGDialogTheme);

            LayoutInflater   inflater = LayoutInflater.from(context);
            final View       view     = inflater.inflate(AppResources3.LayoutIds.dialog_face_agreement, null);
            TextView         title    = (TextView) view.findViewById(AppResources3.ViewIds.dialog_title);

            title.setText(AppUtils2.getAppName(context) + context.getString(AppResources3.StringIds.account_face_agreement_title));

            dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            TextView info = (TextView) view.findViewById(AppResources3.ViewIds.dialog_info);

            setAgreementText(context, info);

            // With no positive listener the right button gets no click handler, so tapping it does
            // nothing; nothing here dismisses the dialog, so the listener must do that itself.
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

            // Touches outside the window do not close the dialog; the back key can still cancel it
            // unless the caller also calls setCancelable(false).
            dialog.setCanceledOnTouchOutside(false);

            return dialog;

        }

        private void setAgreementText(Context context, TextView view) {

            String app = AppUtils2.getAppName(context);
            String company = context.getResources().getString(AppResources3.StringIds.face_agreement_company);
            String owner = context.getResources().getString(AppResources3.StringIds.face_agreement_owner);

            String content = context.getResources().getString(AppResources3.StringIds.account_face_agreement_content);
            // The format string receives the app name, company and owner as its first, second and
            // third arguments, in that order.
            String text = String.format(content, app, company, owner);

            int color = ContextCompat.getColor(context, AppResources3.ColorIds.taurusColorBlue);

            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            // Only the first 《 and the first 》 count. For example, with 《 at index 5 and 》 at
            // index 10, start is 5 and end is 11, so both brackets fall inside the span. When 》 is
            // absent, indexOf gives -1 and end becomes 0, so the check below skips all styling.
            int start = text.indexOf("《");
            int end = text.indexOf("》") + 1;
            if (end > 1) {
                ssb.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View view) {
                                    // The URL is read when the link is tapped, not when the dialog
                                    // is built; an empty or null value makes the tap do nothing.
                                    String url = SettingUtil.getString2(AppResources3.StringIds.privacy_agreement_config);
                                    if (!TextUtils.isEmpty(url)) {
                                        context.startActivity(PrivacyAgreementDetailActivity.createIntent(context, url));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Not calling super leaves out the default link color and
                                    // underline; the ForegroundColorSpan below supplies the color
                                    // instead.
                                    ds.setUnderlineText(false);
                                }

                            },
                            start,
                            end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setText(ssb);
        }
    }


}

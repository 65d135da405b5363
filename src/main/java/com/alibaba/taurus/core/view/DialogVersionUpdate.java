/*
 * Builds an update prompt dialog from values set on a Builder. It shows an optional title, version
 * and HTML-rendered content, the launcher icon, and two buttons whose clicks go to listeners along
 * with the built dialog. create reads every Builder field once, so all setters must be called
 * before it. Afterwards the window is stretched to full width with side padding, which gives fixed
 * margins on both sides, and the left button can be hidden.
 */
package com.alibaba.taurus.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import taurus.AppResources6;
import taurus.DensityUtil;
import taurus.LinkUtil;
import taurus.VersionUtil;

/**
 * DialogUpdate 升级复用提示框
 *
 */
public class DialogVersionUpdate extends Dialog {
    public DialogVersionUpdate(Context context) {
        super(context);
    }

    public DialogVersionUpdate(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String version;
        private String content;
        private String title;
        private String negativeButtonText;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Holds the dialog from the last create call; each call replaces it.
         */
        private DialogVersionUpdate dialog;
        /**
         * The left (negative) button is shown unless this is set.
         */
        private boolean hideLeftButton = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * title is a string resource id, and its text is resolved at once through the Context.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Stores the button text from a resource id; with a null listener, create attaches no
         * click handler to the button.
         */
        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(text);
            positiveListener = listener;
            return this;
        }

        /**
         * 隐藏左边按钮，默认false
         *
         * @param hideLeftButton true 隐藏按钮
         */
        public Builder setHideLeftButton(boolean hideLeftButton) {
            this.hideLeftButton = hideLeftButton;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(text);
            negativeListener = listener;
            return this;
        }

        public DialogVersionUpdate create() {
            // The click handlers pass on the dialog this create() built.
            final DialogVersionUpdate dialog = this.dialog = new DialogVersionUpdate(context, AppResources6.style.DGDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(AppResources6.layout.upgrade_check_new_version_dialog, null);
            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            // The title and version views are made visible only when there is text; with none they
            // keep the visibility set in the layout.
            if (!TextUtils.isEmpty(title)) {
                layout.findViewById(AppResources6.id.upgrade_check_new_version_tv_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(AppResources6.id.upgrade_check_new_version_tv_title)).setText(title);
            }
            if (!TextUtils.isEmpty(version)) {
                layout.findViewById(AppResources6.id.upgrade_check_new_version_tv_version).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(AppResources6.id.upgrade_check_new_version_tv_version)).setText(version);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView textView = (TextView) layout.findViewById(AppResources6.id.upgrade_check_new_version_tv_content);
                // Scrolling movement lets long release notes scroll inside the text view.
                textView.setMovementMethod(ScrollingMovementMethod
                        .getInstance());
                // Newlines become <br> before parsing because HTML treats plain newlines as
                // spaces, so "a\nb" renders on two lines; content is rewritten in place, and a
                // repeated create finds no newlines left and gives the same text.
                content = content.replace("\n", "<br>");
                textView.setText(Html.fromHtml(content));
                // Link styling runs after setText, so it works on the rendered HTML text.
                LinkUtil.applyLinkStyle(textView,context.getResources().getColor(AppResources6.color.taurusColorBlue),true);
            }
            ImageView ivLauncherIcon = layout.findViewById(AppResources6.id.iv_launcher_icon);
            Drawable drawable = VersionUtil.getLauncherIcon(context);
            // When no launcher icon is found, the image keeps whatever the layout sets.
            if (null != drawable) {
                ivLauncherIcon.setImageDrawable(drawable);
            }
            TextView positiveTextView = layout.findViewById(AppResources6.id.dialog_right);
            // Empty button text keeps the label from the layout; the same holds for the left
            // button below.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                positiveTextView.setText(positiveButtonText);
            }
            // With no listener, no click handler is attached, so the button does nothing when
            // tapped.
            if (positiveListener != null) {
                positiveTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null == positiveListener) {
                            dialog.dismiss();
                        } else {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }
            TextView negativeTextView = layout.findViewById(AppResources6.id.dialog_left);
            if (!TextUtils.isEmpty(negativeButtonText)) {
                negativeTextView.setText(negativeButtonText);
            }
            if (negativeListener != null) {
                negativeTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null == negativeListener) {
                            dialog.dismiss();
                        } else {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }
            // GONE takes the left button out of the layout entirely rather than leaving an empty
            // gap.
            negativeTextView.setVisibility(hideLeftButton ? View.GONE : View.VISIBLE);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // getWindow can return null, and window sizing is skipped in that case.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                //设置两边Margin
                int marginSide = DensityUtil.dpToPx(context, 48f);
                dialogWindow.getDecorView().setPadding(marginSide, 0, marginSide, 0);
                //设置窗口布局
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Full width combined with the decor padding makes the dialog as wide as the
                // window minus twice the margin.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            return dialog;
        }
    }
}

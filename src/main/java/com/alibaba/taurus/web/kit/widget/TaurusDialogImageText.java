/*
 * Builds a dialog in the DGDialogTheme style with an image area, an optional title and text, and
 * up to two buttons. The Builder collects settings, and create inflates view_dialog_image_text. It
 * then fills at most one of the image stubs plus the text stub, wires the buttons, and returns the
 * dialog, which it also keeps in its dialog field. show and dismiss wrap create().show() and
 * dialog.dismiss() and swallow any exception.
 */
package com.alibaba.taurus.web.kit.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taurus.web.kit.widget.banner.TaurusBannerModel;
import com.alibaba.taurus.web.kit.widget.banner.TaurusViewPagerBanner;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import taurus.ResourceIds;

public class TaurusDialogImageText extends AppCompatDialog {

    public TaurusDialogImageText(Context context) {
        super(context, ResourceIds.style.DGDialogTheme);
    }

    public static class Builder {

        private Context context;
        private boolean showContent;
        private List<String> images;
        private List<TaurusBannerModel> bannerModels;
        private String imageUrl;
        private CharSequence title;
        private CharSequence message;

        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private CharSequence positiveText;

        /**
         * Set by each create call, so dismiss acts on the most recently created dialog; before the
         * first create, the null access throws and is swallowed.
         */
        private TaurusDialogImageText dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * showContent matters only for the banner case; the single image case always shows the
         * text.
         */
        public Builder setImages(List<String> images, boolean showContent) {
            this.images = images;
            this.showContent = showContent;
            return this;
        }

        public Builder setBanners(List<TaurusBannerModel> models) {
            this.bannerModels = models;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.message = content;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
            this.positiveText = text;
            this.positiveListener = clickListener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
            this.negativeText = text;
            this.negativeListener = clickListener;
            return this;
        }
        public void dismiss() {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
        /**
         * Each call builds a new dialog, which replaces the one that dismiss would close.
         */
        public void show() {
            try {
                create().show();
            } catch (Exception ignore) {
            }
        }

        /**
         * Reads the settings at call time, so setter calls made afterwards affect only the next
         * create.
         */
        public TaurusDialogImageText create() {
            dialog = new TaurusDialogImageText(context);
            View layout = LayoutInflater.from(context).inflate(ResourceIds.layout.view_dialog_image_text, null);
            ViewStub viewImage = (ViewStub) layout.findViewById(ResourceIds.id.view_image);
            ViewStub viewBanner = (ViewStub) layout.findViewById(ResourceIds.id.view_banner);
            ViewStub viewContent = (ViewStub) layout.findViewById(ResourceIds.id.view_content);
            Button negativeBtn = (Button) layout.findViewById(ResourceIds.id.btn_negative);
            Button positiveBtn = (Button) layout.findViewById(ResourceIds.id.btn_positive);

            // A non-null list of either kind selects the banner, and both lists are passed on even
            // if one is null; imageUrl is then ignored. With no lists and an empty imageUrl, no
            // stub is inflated, so the title and message are not shown.
            if (images != null || bannerModels != null) {
                TaurusViewPagerBanner banner = (TaurusViewPagerBanner) viewBanner.inflate();
                banner.setImageList(images);
                banner.setDataModel(bannerModels);
                if (showContent) {
                    fillContent(viewContent, title, message);
                }
            } else if (!TextUtils.isEmpty(imageUrl)) {
                TUrlImageView urlImageView = (TUrlImageView) viewImage.inflate();
                urlImageView.setImageUrl(imageUrl);

                fillContent(viewContent, title, message);
            }

            // A null text hides the button; text without a listener shows a button whose clicks do
            // nothing here.
            if (negativeText != null) {
                negativeBtn.setText(negativeText);
                if (negativeListener != null) {
                    // The handler only forwards to the listener with the dialog and the button
                    // constant; closing the dialog is left to the listener.
                    negativeBtn.setOnClickListener(v -> onNegativeClick(v));
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

            if (positiveText != null) {
                positiveBtn.setText(positiveText);
                if (positiveListener != null) {
                    positiveBtn.setOnClickListener(v -> onPositiveClick(v));
                }
            } else {
                positiveBtn.setVisibility(View.GONE);
            }



            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;

        }

        private void onNegativeClick(View view) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        private void onPositiveClick(View view) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Inflates the content stub and sets both texts; a ViewStub can be inflated only once, which
     * holds because create inflates a fresh layout each time.
     */
    private static void fillContent(ViewStub viewContent, CharSequence title, CharSequence content) {
        LinearLayout layout = (LinearLayout) viewContent.inflate();
        TextView titleText = (TextView) layout.findViewById(ResourceIds.id.title);
        TextView messageText = (TextView) layout.findViewById(ResourceIds.id.content);
        titleText.setText(title);
        messageText.setText(content);
    }
}

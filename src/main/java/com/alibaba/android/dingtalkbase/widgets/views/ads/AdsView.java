/*
 * Draws a badge for one ad entry: updateContent reads an AdsModel and, by its style type, shows
 * one of several badges and hides the other children. The badges are a red dot, a count or "NEW"
 * label, red text, a picture with caption, or an avatar. The shown field records whether that pick
 * produced anything, and the overridden getVisibility folds it in, so a badge with nothing to show
 * reports GONE even while the frame itself stays visible. setVisibility(VISIBLE) first resets the
 * children to the bare red dot, which is why updateContent calls it before branching. loadImage
 * and loadAvatar fill the picture views and report whether anything was set, which decides between
 * picture and red dot.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import taurus.AdsModel;
import taurus.AppResources;
import taurus.ImageUrlResizer;

public class AdsView extends FrameLayout {
    private TextView contentText;
    private ImageView redDot;
    private TextView redText;
    private View redPicLayout;
    private ImageView contentImage;
    private AvatarImageView avatarView;
    private ImageMagician imageLoader;
    /**
     * Holds View.VISIBLE (0) or View.GONE (8). It is 0 once a style has something to show, and 8
     * when the model is null or invalid or the chosen style has no update.
     */
    private int shown;

    public AdsView(Context context) {
        super(context);
        // Starting at 8 makes getVisibility report GONE until updateContent or
        // setVisibility(VISIBLE) runs; the other two constructors do the same.
        this.shown = 8;
        initViews(context);
    }

    public AdsView(Context context, AttributeSet attr) {
        super(context, attr);
        this.shown = 8;
        initViews(context);
    }

    public AdsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.shown = 8;
        initViews(context);
    }

    private void initViews(final Context context) {
        // The layout is attached to this frame, so the findViewById calls below only find the
        // children after this inflate.
        LayoutInflater.from(context).inflate(AppResources.layout.ads_view_layout, this, true);
        this.contentText = (TextView) this.findViewById(AppResources.id.tv_content);
        this.redDot = (ImageView) this.findViewById(AppResources.id.iv_reddot);
        this.redText = (TextView) this.findViewById(AppResources.id.tv_content_in_red);
        this.redPicLayout = this.findViewById(AppResources.id.rl_red_in_img);
        this.contentImage = (ImageView) this.findViewById(AppResources.id.iv_img);
        this.avatarView = (AvatarImageView) this.findViewById(AppResources.id.avatar);
        // loadImage checks this loader for null before using it.
        this.imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void setVisibility(final int visibility) {
        // Showing resets the children to the plain red-dot state and marks the badge shown; a
        // style branch in updateContent may then override both. Hiding only clears the flag and
        // leaves the children as they were.
        if (visibility == View.VISIBLE) {
            this.contentText.setVisibility(View.GONE);
            this.redPicLayout.setVisibility(View.GONE);
            this.redText.setVisibility(View.GONE);
            this.redDot.setVisibility(View.VISIBLE);
            this.shown = 0;
        }
        else {
            this.shown = 8;
        }
        super.setVisibility(visibility);
        this.requestLayout();
    }

    // Visible only while the view itself and its badge content are both shown.
    @Override
    public int getVisibility() {
        return (this.shown == 0 && super.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
    }

    /**
     * A null or invalid model hides the view. Otherwise the frame is made visible first, which
     * resets the children, and then exactly one branch sets which children show. A branch with no
     * update sets shown to 8, so getVisibility reports GONE although the frame's own visibility
     * stays VISIBLE.
     */
    public void updateContent(final AdsModel adItem) {
        if (adItem != null) {
            if (!adItem.isValid()) {
                this.setVisibility(View.GONE);
                this.shown = 8;
                return;
            }
            this.setVisibility(View.VISIBLE);
            this.shown = 0;
            final int type = adItem.getStyleType();
            // Each break jumps straight to requestLayout, skipping the lines later in the same
            // branch that hide the badge and clear shown.
            applyStyle: {
                if (type == AdsStyleType.STYLE_REDDOT.getValue()) {
                    this.contentText.setVisibility(View.GONE);
                    this.redText.setVisibility(View.GONE);
                    this.redPicLayout.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        this.redDot.setVisibility(View.VISIBLE);
                        break applyStyle;
                    }
                    this.redDot.setVisibility(View.GONE);
                    this.shown = 8;
                }
                else if (type == AdsStyleType.STYLE_NUM.getValue()) {
                    this.redDot.setVisibility(View.GONE);
                    this.contentText.setVisibility(View.GONE);
                    this.redPicLayout.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        this.redText.setVisibility(View.VISIBLE);
                        this.redText.setBackgroundResource(AppResources.drawable.tab_remind);
                        String content = null;
                        // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
                        if (adItem.getCount() > 99) {
                            content = "99+";
                        }
                        else {
                            content = String.valueOf(adItem.getCount());
                        }
                        this.redText.setText(content);
                        break applyStyle;
                    }
                    this.redText.setVisibility(View.GONE);
                    this.shown = 8;
                }
                else if (type == AdsStyleType.STYLE_NEW.getValue()) {
                    this.redDot.setVisibility(View.GONE);
                    this.contentText.setVisibility(View.GONE);
                    this.redPicLayout.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        this.redText.setVisibility(View.VISIBLE);
                        this.redText.setBackgroundResource(AppResources.drawable.bg_corner_red);
                        this.redText.setText("NEW");
                        break applyStyle;
                    }
                    this.redText.setVisibility(View.GONE);
                    this.shown = 8;
                }
                else if (type == AdsStyleType.STYLE_TEXT_IN_RED.getValue()) {
                    this.redDot.setVisibility(View.GONE);
                    this.contentText.setVisibility(View.GONE);
                    this.redPicLayout.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        if (!TextUtils.isEmpty(adItem.getText())) {
                            this.redText.setVisibility(View.VISIBLE);
                            this.redText.setBackgroundResource(AppResources.drawable.bg_corner_red);
                            this.redText.setText(adItem.getText());
                            break applyStyle;
                        }
                        // With an update but empty text, the red dot stands in for the label and
                        // shown stays 0.
                        this.redDot.setVisibility(View.VISIBLE);
                        this.redText.setVisibility(View.GONE);
                        break applyStyle;
                    }
                    else {
                        this.redText.setVisibility(View.GONE);
                        this.shown = 8;
                    }
                }
                else if (type == AdsStyleType.STYLE_REDDOT_PIC_TEXT.getValue()) {
                    // avatarView is hidden here, while the avatar styles hide contentImage, so at
                    // most one of the two picture views is left shown. Caption and picture are
                    // handled separately: empty text hides only the caption, and the red dot
                    // replaces the picture only when loadImage returns false.
                    this.redText.setVisibility(View.GONE);
                    this.avatarView.setVisibility(View.GONE);
                    if (!adItem.hasUpdate()) {
                        this.contentText.setVisibility(View.GONE);
                        this.redDot.setVisibility(View.GONE);
                        this.redPicLayout.setVisibility(View.GONE);
                        this.shown = 8;
                    }
                    else {
                        if (!TextUtils.isEmpty(adItem.getText())) {
                            this.contentText.setVisibility(View.VISIBLE);
                            this.contentText.setText(adItem.getText());
                        }
                        else {
                            this.contentText.setVisibility(View.GONE);
                        }
                        if (this.loadImage(adItem, this.contentImage)) {
                            this.redDot.setVisibility(View.GONE);
                            this.redPicLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            this.redDot.setVisibility(View.VISIBLE);
                            this.redPicLayout.setVisibility(View.GONE);
                        }
                    }
                }
                else if (type == AdsStyleType.STYLE_AVATAR_REDDOT.getValue()) {
                    this.redText.setVisibility(View.GONE);
                    this.contentText.setVisibility(View.GONE);
                    this.contentImage.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        if (this.loadAvatar(adItem, this.avatarView)) {
                            this.redDot.setVisibility(View.GONE);
                            this.redPicLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            this.redDot.setVisibility(View.VISIBLE);
                            this.redPicLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        this.redDot.setVisibility(View.GONE);
                        this.redPicLayout.setVisibility(View.GONE);
                        this.shown = 8;
                    }
                }
                else if (type == AdsStyleType.STYLE_TEXT_AVATAR_REDDOT.getValue()) {
                    this.redText.setVisibility(View.GONE);
                    this.contentImage.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        if (!TextUtils.isEmpty(adItem.getAvatarText())) {
                            this.contentText.setVisibility(View.VISIBLE);
                            this.contentText.setText(adItem.getAvatarText());
                        }
                        else {
                            this.contentText.setVisibility(View.GONE);
                        }
                        if (this.loadAvatar(adItem, this.avatarView)) {
                            this.redDot.setVisibility(View.GONE);
                            this.redPicLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            this.redDot.setVisibility(View.VISIBLE);
                            this.redPicLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        this.contentText.setVisibility(View.GONE);
                        this.redDot.setVisibility(View.GONE);
                        this.redPicLayout.setVisibility(View.GONE);
                        this.shown = 8;
                    }
                }
                else {
                    this.contentText.setVisibility(View.GONE);
                    this.redPicLayout.setVisibility(View.GONE);
                    this.redText.setVisibility(View.GONE);
                    if (adItem.hasUpdate()) {
                        this.redDot.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.redDot.setVisibility(View.GONE);
                        this.shown = 8;
                    }
                }
            }
            // Runs after every style branch, since the visibility changes above can alter the
            // frame's size.
            this.requestLayout();
        }
        else {
            this.setVisibility(View.GONE);
            this.shown = 8;
        }
    }

    /**
     * Returns false and leaves the picture hidden when either argument is null or the model has no
     * image URL. Otherwise it shows the view and sets the default resource as a placeholder when
     * its id is positive. It then turns a media-id string into an HTTP URL, shrinks large media to
     * AvatarImageView.DEFAULT_SIZE on both sides, and hands the URL to the image loader.
     */
    private boolean loadImage(final AdsModel adItem, final ImageView img) {
        if (adItem == null || img == null) {
            return false;
        }
        if (TextUtils.isEmpty(adItem.getImageUrl())) {
            img.setVisibility(View.GONE);
            return false;
        }
        img.setVisibility(View.VISIBLE);
        if (adItem.getDefaultImageRes() > 0) {
            img.setImageResource(adItem.getDefaultImageRes());
        }
        String avatarUrl = adItem.getImageUrl();
        MediaId mediaId = null;
        // If parsing throws, mediaId stays null and the raw string is loaded unchanged. If only
        // the HTTP conversion throws, the raw string is kept, but the size check below still uses
        // the parsed id.
        try {
            mediaId = MediaIdManager.transferToMediaIdObj(adItem.getImageUrl());
            if (mediaId != null) {
                avatarUrl = MediaIdManager.transferToHttpUrl(adItem.getImageUrl());
            }
        }
        catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
        // Large images are requested in avatar size.
        if (mediaId != null && (mediaId.getWidth() > 128 || mediaId.getHeight() > 128)) {
            // A 400x100 media id exceeds 128 in width, so its URL is rewritten; a 100x100 one
            // keeps its URL.
            avatarUrl = ImageUrlResizer.getInstance().getResizedUrl(avatarUrl, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);
        }
        if (this.imageLoader != null) {
            this.imageLoader.setImageDrawable(img, avatarUrl, null, 0, false, false, null);
        }
        // True when a placeholder was set or a non-empty URL was passed on; the caller then shows
        // redPicLayout instead of the red dot.
        return adItem.getDefaultImageRes() > 0 || !TextUtils.isEmpty(avatarUrl);
    }

    /**
     * Shows the avatar from the model's text and image URL and returns true if either is
     * non-empty. Unlike loadImage it has no null checks, so both arguments must be non-null.
     */
    private boolean loadAvatar(final AdsModel adItem, final AvatarImageView img) {
        img.setVisibility(View.VISIBLE);
        img.setAvatar(adItem.getText(), adItem.getImageUrl());
        return !TextUtils.isEmpty(adItem.getText()) || !TextUtils.isEmpty(adItem.getImageUrl());
    }
}

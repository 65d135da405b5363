/*
 * Renders an AdsModel as a badge: a red view in several text types, optional text, or an image or
 * avatar placed inside contentLayout. initViews inflates the layout once and builds the image and
 * avatar views in code, each 28dp square, so updateContent can insert one of them into
 * contentLayout when needed. updateContent picks a branch by the model's style type and records in
 * visibilityState whether anything is meant to show. getVisibility combines that flag with the
 * view's real visibility.
 */
package com.alibaba.android.dingtalkbase.dingui.rds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkui.bubble.DtAdsViewLayout;
import com.alibaba.android.dingtalkui.bubble.DtRedView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import taurus.ActivityUtils;
import taurus.AdsModel;
import taurus.AppResources;
import taurus.ImageUrlResizer;
import taurus.DensityUtil;

public class DtAdsView extends FrameLayout {

    private TextView contentText;
    private DtAdsViewLayout contentLayout;
    private ImageView imageView;
    private AvatarImageView avatarView;
    private DtRedView redView;
    /**
     * Fetched from Doraemon and may be null, so bindImage checks it before loading.
     */
    private ImageMagician imageLoader;

    /**
     * Starts as GONE, so getVisibility reports GONE until setVisibility(VISIBLE) or updateContent
     * marks the badge visible.
     */
    private int visibilityState = GONE;

    public DtAdsView(Context context) {
        super(context);
        initViews(context);
    }

    public DtAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DtAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context){
        LayoutInflater.from(context).inflate(AppResources.layout.dt_ads_view_layout, this, true);
        contentText = (TextView) findViewById(AppResources.id.tv_content);
        contentLayout = (DtAdsViewLayout) findViewById(AppResources.id.rl_red_in_img);
        contentLayout.setPosition(0);
        // These two views are not part of the inflated layout. updateContent adds one of them to
        // contentLayout when its style needs it.
        imageView = new ImageView(context);
        avatarView = new AvatarImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(context,28.0f), DensityUtil.dp2px(context,28.0f));
        imageView.setLayoutParams(params);
        avatarView.setTextSize(10.0f);
        avatarView.setLayoutParams( new ViewGroup.LayoutParams(DensityUtil.dp2px(context,28.0f), DensityUtil.dp2px(context,28.0f)));
        redView = (DtRedView) findViewById(AppResources.id.dt_red_view);
        redView.setTextType(0);
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void setVisibility(int visibility) {
        // Making the view visible resets it to a bare red view and hides the text and the image or
        // avatar container. updateContent then overrides this for each style.
        if(visibility == View.VISIBLE){
            contentText.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            redView.setVisibility(VISIBLE);
            visibilityState = View.VISIBLE;
        }else{
            visibilityState = View.GONE;
        }
        super.setVisibility(visibility);
        requestLayout();
    }

    @Override
    public int getVisibility() {
        // Worked case: a red-dot model with isShow false leaves super.getVisibility() as VISIBLE
        // but visibilityState as GONE, so this returns GONE and callers see the badge as hidden.
        return visibilityState == View.VISIBLE && super.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
    }

    public void updateContent(AdsModel model){
        // A null or invalid model hides the whole view. Every other model first makes the view
        // visible, which also resets it to a bare red view before the style branch runs.
        if(model == null || !model.isValid()){
            setVisibility(GONE);
            visibilityState = View.GONE;
            return;
        }
        setVisibility(VISIBLE);
        visibilityState = View.VISIBLE;
        int type = model.getStyleType();
        if(type ==AdsStyleType.STYLE_REDDOT.getValue()) {
            contentText.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            if(model.isShow()) {
                redView.setTextType(0);
                redView.setVisibility(VISIBLE);
                visibilityState = View.VISIBLE;
            }else{
                redView.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else if(type ==AdsStyleType.STYLE_NUM.getValue()){
            contentText.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            if(model.isShow()) {
                // The count becomes the red view's text; for example, a count of 5 gives "5".
                String content = String.valueOf(model.getCount());
                redView.setVisibility(VISIBLE);
                redView.setTextType(1);
                redView.setText(content);
                visibilityState = View.VISIBLE;
            }else{
                redView.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else if(type ==AdsStyleType.STYLE_NEW.getValue()){
            contentText.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            if(model.isShow()) {
                redView.setVisibility(VISIBLE);
                redView.setTextType(3);
                visibilityState = View.VISIBLE;
            }else{
                redView.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else if(type ==AdsStyleType.STYLE_TEXT_IN_RED.getValue()){
            contentText.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            if(model.isShow()) {
                // With empty text, the red view is shown but keeps whatever text type and text it
                // last had. visibilityState stays VISIBLE from the earlier setVisibility call.
                if (!TextUtils.isEmpty(model.getText())) {
                    redView.setVisibility(VISIBLE);
                    redView.setTextType(2);
                    redView.setText(model.getText());
                    visibilityState = View.VISIBLE;
                }else{
                    redView.setVisibility(VISIBLE);
                }
            }else{
                redView.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else if(type == AdsStyleType.STYLE_REDDOT_PIC_TEXT.getValue()){
            redView.setVisibility(GONE);
            avatarView.setVisibility(GONE);
            if(model.isShow()) {
                // Text and picture are independent. The text shows only when it is non-empty, and
                // when bindImage fails the picture is replaced by a plain red dot, so
                // visibilityState stays VISIBLE either way.
                if (!TextUtils.isEmpty(model.getText())) {
                    contentText.setVisibility(VISIBLE);
                    contentText.setText(model.getText());
                }else{
                    contentText.setVisibility(GONE);
                }
                //设置图片
                if(bindImage(model, imageView)){
                    redView.setVisibility(GONE);
                    contentLayout.addContentView(imageView);
                    contentLayout.setVisibility(VISIBLE);
                }else{
                    redView.setTextType(0);
                    redView.setVisibility(VISIBLE);
                    contentLayout.setVisibility(GONE);
                }
            }else{
                contentText.setVisibility(GONE);
                redView.setVisibility(GONE);
                contentLayout.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else if(type == AdsStyleType.STYLE_AVATAR_REDDOT.getValue()){
            redView.setVisibility(GONE);
            contentText.setVisibility(GONE);
            imageView.setVisibility(GONE);
            if(model.isShow()) {
                // bindAvatar succeeds when the model has either text or an image URL. With
                // neither, a plain red dot stands in for the avatar.
                if (bindAvatar(model, avatarView)) {
                    redView.setVisibility(GONE);
                    contentLayout.addContentView(avatarView);
                    contentLayout.setVisibility(VISIBLE);
                }else{
                    redView.setTextType(0);
                    redView.setVisibility(VISIBLE);
                    contentLayout.setVisibility(GONE);
                }
            }else{
                redView.setVisibility(GONE);
                contentLayout.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else if(type == AdsStyleType.STYLE_TEXT_AVATAR_REDDOT.getValue()){
            redView.setVisibility(GONE);
            imageView.setVisibility(GONE);
            if(model.isShow()) {
                if (!TextUtils.isEmpty(model.getDescText())) {
                    // The description text gets 8dp of right padding, converted to pixels, before
                    // it is shown.
                    this.contentText.setPadding(0, 0, ActivityUtils.dp2px(getContext(), 8.0f), 0);
                    contentText.setVisibility(VISIBLE);
                    contentText.setText(model.getDescText());
                }else{
                    contentText.setVisibility(GONE);
                }
                if (bindAvatar(model, avatarView)) {
                    redView.setVisibility(GONE);
                    contentLayout.addContentView(avatarView);
                    contentLayout.setVisibility(VISIBLE);
                }else{
                    redView.setTextType(0);
                    redView.setVisibility(VISIBLE);
                    contentLayout.setVisibility(GONE);
                }
            }else{
                contentText.setVisibility(GONE);
                redView.setVisibility(GONE);
                contentLayout.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }else {
            // Unknown style types fall back to a plain red dot when shown. Only the hidden case
            // clears visibilityState.
            contentText.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            redView.setVisibility(GONE);
            if(model.isShow()) {
                redView.setTextType(0);
                redView.setVisibility(VISIBLE);
            }else{
                redView.setVisibility(GONE);
                visibilityState = View.GONE;
            }
        }
        requestLayout();
    }

    /**
     * Returns false without loading anything when the URL is empty, and hides imageView in that
     * case. Otherwise the default resource, if positive, is set first as a placeholder, and then
     * the URL is handed to the loader.
     */
    private boolean bindImage(AdsModel model, ImageView imageView) {
        if(model == null || imageView == null){
            return false;
        }

        if(TextUtils.isEmpty(model.getImageUrl())) {
            imageView.setVisibility(GONE);
            return false;
        }else{
            imageView.setVisibility(VISIBLE);
        }

        if(model.getDefaultImageRes() > 0){
            imageView.setImageResource(model.getDefaultImageRes());
        }

        String url = model.getImageUrl();
        MediaId mediaId = null;
        try {
            // A value that parses as a media id is converted to its http URL. Otherwise, or when
            // parsing throws, the raw string is used as the URL.
            mediaId = MediaIdManager.transferToMediaIdObj(model.getImageUrl());
            if (mediaId != null) {
                url = MediaIdManager.transferToHttpUrl(model.getImageUrl());
            }
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
        if (mediaId != null) {
            // Only media ids larger than 128 on either side are resized to an
            // AvatarImageView.DEFAULT_SIZE square. For example, 256x100 is resized, 128x128 is
            // not, and a plain URL is never resized.
            if (mediaId.getWidth() > 128 || mediaId.getHeight() > 128) {
                url = ImageUrlResizer.getInstance().resizeUrl(url, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);
            }
        }
        if(imageLoader != null) {
            imageLoader.setImageDrawable(imageView, url, null, 0, false, false, null);
        }
        // Success means there is something to display: a placeholder resource or a non-empty final
        // URL.
        return model.getDefaultImageRes() > 0 || !TextUtils.isEmpty(url);
    }

    /**
     * Always makes the avatar view visible and passes it both the text and the URL. It returns
     * true if either is non-empty, so when both are empty the caller shows a red dot instead and
     * never adds the avatar to contentLayout.
     */
    private boolean bindAvatar(AdsModel model, AvatarImageView imageView) {
        imageView.setVisibility(VISIBLE);
        imageView.setAvatar(model.getText(), model.getImageUrl());
        return !TextUtils.isEmpty(model.getText()) || !TextUtils.isEmpty(model.getImageUrl());
    }
}

/*
 * Provides a pull-to-refresh header built on a frame animation. Below the refresh threshold, a
 * static frame is scaled with the pull percent; past it, only the text switches to the release
 * text. When refresh begins, a one-shot frame animation is loaded and played at full scale.
 * Completion and reset both put the static frame back, and only reset restores the scale and the
 * pull text.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import taurus.PtrIndicator;
import taurus.PullRefreshView;
import taurus.ResourceUtils;
import taurus.UiResource;

public class DtPull2RefreshHeaderWithSanduo extends LinearLayout implements PullRefreshView {
    private ImageView imageView;
    private TextView textView;

    private DtPullToRefreshLayout.HeaderTextContent headerTextContent;

    public DtPull2RefreshHeaderWithSanduo(Context context) {
        this(context, null);
    }

    public DtPull2RefreshHeaderWithSanduo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), UiResource.layout._ui_pull_refresh_layout_header_with_sanduo, this);
        setPadding(0, ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp16), 0, ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp16));

        imageView = (ImageView) findViewById(UiResource.id.ptr_header_image);
        textView = (TextView) findViewById(UiResource.id.ptr_header_text);
    }

    @Override
    public void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent) {
        this.headerTextContent = headerTextContent;
    }

    @Override
    public void onDtUIRefreshComplete() {
        // Replacing the background drops the frame animation and shows the static frame again. The
        // label text is left unchanged here.
        imageView.setBackgroundResource(UiResource.drawable.pull_refresh_sanduo_22);
    }

    @Override
    public void reset() {
        // Scale is restored to 1 because a drag below the threshold may have left the image
        // smaller.
        imageView.setScaleX(1);
        imageView.setScaleY(1);
        imageView.setBackgroundResource(UiResource.drawable.pull_refresh_sanduo_22);

        if (headerTextContent != null) {
            headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Scale is forced to 1 first, in case the drag ended while the image was still scaled
        // down.
        imageView.setScaleX(1);
        imageView.setScaleY(1);
        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(UiResource.drawable.pull_refresh_head_sanduo_drawable);
        // One-shot means the animation plays once and stays on its last frame until the background
        // is replaced.
        animationDrawable.setOneShot(true);
        imageView.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();

        if (headerTextContent != null) {
            headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.LOADING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // At or past the threshold the image keeps whatever scale it last had. Below it, the
            // scale is the pull percent capped at 1. For example, a percent of 0.6 gives a scale
            // of 0.6.
            if (ptrIndicator.getCurrentPercent() >= ptrIndicator.getRatioOfHeaderHeightToRefresh()) { //no need scale more
                if (headerTextContent != null) {
                    headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.RELEASE);
                }
            } else {
                // The static frame is put back so a drag that follows a finished animation does
                // not show that animation's last frame.
                imageView.setBackgroundResource(UiResource.drawable.pull_refresh_sanduo_22);
                float radio = Math.min(ptrIndicator.getCurrentPercent(), 1f);
                imageView.setScaleX(radio);
                imageView.setScaleY(radio);

                if (headerTextContent != null) {
                    headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

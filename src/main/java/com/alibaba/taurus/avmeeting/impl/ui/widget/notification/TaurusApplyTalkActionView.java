/*
 * Banner with a text, an action button and a close button that stays hidden until showAction is
 * called with a listener. Either button hides the banner again and calls onConfirm or onClose on
 * that listener. Detaching the view drops the listener, after which the buttons do nothing.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources4;

public class TaurusApplyTalkActionView extends FrameLayout {
    TextView mTextView;
    String defaultContent;
    private ActionListener listener;

    public TaurusApplyTalkActionView(Context context) {
        this(context, null);
    }

    public TaurusApplyTalkActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusApplyTalkActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, AppResources4.layout.taurus_apply_talk_action_layout, this);
        mTextView = findViewById(AppResources4.id.action_content);
        IconFontImageView actionIconBtn = findViewById(AppResources4.id.action_icon);
        findViewById(AppResources4.id.action_close_btn).setOnClickListener((view) -> {
            onCloseClick(view);
        });
        findViewById(AppResources4.id.action_btn).setOnClickListener((view) -> {
            onActionClick(view);
        });


        // The default text comes from the attributes declared for TaurusDelayActionView, so both
        // banners read the same default_tip_content attribute. The TypedArray is recycled once it
        // has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources4.styleable.TaurusDelayActionView, defStyleAttr, 0);
        defaultContent = typedArray.getString(AppResources4.styleable.TaurusDelayActionView_default_tip_content);
        mTextView.setText(defaultContent);
        typedArray.recycle();
        setVisibility(GONE);
    }

    /**
     * Taps are ignored while no listener is set, so the view is hidden only when someone will be
     * told.
     */
    private void onCloseClick(View view) {
        if (listener != null) {
            setVisibility(GONE);
            listener.onClose();
        }
    }

    private void onActionClick(View view) {
        if (listener != null) {
            setVisibility(GONE);
            listener.onConfirm();
        }
    }

    /**
     * defaultContent is replaced even when listener is null, but the view is shown only for a
     * non-null listener. An empty template leaves the previous text in place.
     */
    public void showAction(String template, ActionListener listener) {
        defaultContent = template;
        if (listener != null) {
            if (!TextUtils.isEmpty(template)) {
                mTextView.setText(template);
            }
            setVisibility(VISIBLE);
            this.listener = listener;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.listener = null;
    }

    public interface ActionListener {
        void onConfirm();
        void onClose();

    }

}

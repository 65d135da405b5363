/*
 * Two-line row body: a content line and a caption grouped in layoutContent, which relayoutAvatar
 * anchors to the right of whichever avatar view avatarType selects. onCreateView reads both texts
 * from XML; the content line is hidden when its text is empty, while the caption keeps its
 * visibility.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.UiResource;

/**
 * 抽象列表样式2标题
 */
public abstract class AbsDoubleListItemView extends AbsAvatarListItemView {

    protected TextView contentTextView;
    protected TextView captionView;
    protected View layoutContent;

    public AbsDoubleListItemView(Context context) {
        super(context);
    }

    public AbsDoubleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDoubleListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // With null attrs both texts stay as the layout defines them.
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbsDoubleListItemView);
            setContextText(typedArray.getString(UiResource.styleable.AbsDoubleListItemView_list_content_text));
            setCaptionText(typedArray.getString(UiResource.styleable.AbsDoubleListItemView_list_caption_text));
            typedArray.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        safeSetEnable(contentTextView, enabled);
        safeSetEnable(captionView, enabled);
        safeSetEnable(layoutContent, enabled);
    }

    @Override
    protected void relayoutAvatar() {
        // 1：iconfont头像，2：图片头像
        if (avatarType == 1) {
            // Adds a RIGHT_OF rule to the existing params and sets them back so the new rule takes
            // effect; type 0 adds no rule.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, UiResource.id.iconfont_avatar);
            layoutContent.setLayoutParams(layoutParams);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, UiResource.id.img_avatar);
            layoutContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置内容标题
     * 
     * @param contextText
     */
    public void setContextText(String contextText) {
        if (contentTextView != null) {
            contentTextView.setText(contextText);
            // Null or empty text collapses the content line to GONE and frees its space.
            this.contentTextView.setVisibility(TextUtils.isEmpty(contextText) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置内容标题description
     * 
     * @param captionText
     */
    public void setCaptionText(String captionText) {
        if (captionView != null) {
            // The caption's visibility is left as it is, even for empty text.
            captionView.setText(captionText);
        }
    }
}

/*
 * Guide bar that inflates its own layout of left icon, text and right icon, then shows, hides and
 * styles each from a TopMenuObject. bindData sets the background and fills the three areas in
 * turn; an area is hidden when its icon or text is empty. Clicks on the icons or text open their
 * URLs through click, and a right icon with no URL closes the bar instead.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui.guide;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkim.chatcontext.ui.AbsTopMenuView;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuObject;

import taurus.ResourceIds;

public class TopMenuGuideView extends AbsTopMenuView {

    private IconFontTextView leftIconView, rightIconView;
    private TextView contentView;

    public TopMenuGuideView(Context context) {
        this(context, null);
    }

    public TopMenuGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMenuGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The base constructor has already set the row orientation and gravity; this adds the
        // inflated children.
        setupLayout();
    }

    private void setupLayout() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.layout_top_menu_guide, this);

        leftIconView = (IconFontTextView) findViewById(ResourceIds.IdRes.icon_left);
        rightIconView = (IconFontTextView) findViewById(ResourceIds.IdRes.icon_right);
        contentView = (TextView) findViewById(ResourceIds.IdRes.tv_content);
    }

    @Override
    public void bindData(final TopMenuObject menu) {
        if (menu == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // 背景
        if (menu.bgHeightPx > 0) {
            // Needs the view to already have layout params from its parent, since they are changed
            // in place.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = menu.bgHeightPx;
            setLayoutParams(lp);
        }
        // A colour of 0 counts as unset, so a fully transparent colour cannot be applied this way
        // and the previous background stays.
        if (menu.bgColor != 0) {
            setBackgroundColor(menu.bgColor);
        }

        // 左侧图标
        setLeftView(menu);

        // 内容区域
        setContentView(menu);

        // 右侧图标
        setRightView(menu);
    }

    private void setRightView(final TopMenuObject menu) {
        if (!TextUtils.isEmpty(menu.rightIcon)) {
            // Only rightGravity 0 places the icon; any other value leaves the icon's visibility,
            // text and listener as they were.
            if (menu.rightGravity == 0) {
                rightIconView.setVisibility(VISIBLE);
                rightIconView.setText(menu.rightIcon);
                if (menu.rightIconColor != 0) {
                    rightIconView.setTextColor(menu.rightIconColor);
                }
                // The size goes to the single-argument setTextSize, which reads it as scaled
                // pixels.
                rightIconView.setTextSize(menu.rightIconSizeDp);
                rightIconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(menu.rightIconClickUrl)) {
                            // Without a URL the right icon acts as a close button and hides the
                            // whole bar, not just the icon.
                            setVisibility(GONE);
                        } else {
                            click(menu.rightIconClickUrl);
                        }
                    }
                });
            }
        } else {
            rightIconView.setVisibility(GONE);
        }
    }

    private void setContentView(final TopMenuObject menu) {
        if (!TextUtils.isEmpty(menu.text)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(menu.text);
            if (menu.textColor != 0) {
                contentView.setTextColor(menu.textColor);
            }
            contentView.setTextSize(menu.textSizeDp);
            contentView.setSingleLine(menu.isSingleLine);

            // With no URL no listener is set here, so one attached by an earlier bind is kept.
            if (!TextUtils.isEmpty(menu.contentClickUrl)) {
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(menu.contentClickUrl);
                    }
                });
            }

            // contentGravity defaults to 0, and TextView fills in missing gravity bits, so 0 ends
            // up as top-start.
            contentView.setGravity(menu.contentGravity);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    private void setLeftView(final TopMenuObject menu) {
        if (!TextUtils.isEmpty(menu.leftIcon)) {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setText(menu.leftIcon);
            if (menu.leftIconColor != 0) {
                leftIconView.setTextColor(menu.leftIconColor);
            }
            leftIconView.setTextSize(menu.leftIconSizeDp);

            if (!TextUtils.isEmpty(menu.leftIconClickUrl)) {
                leftIconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(menu.leftIconClickUrl);
                    }
                });
            }
        } else {
            leftIconView.setVisibility(GONE);
        }
    }
}

/*
 * Display settings for one top menu bar: background, a left icon, a text area and a right icon,
 * each with its own colour, size, click URL or placement. The constructor fills in shared defaults
 * from the application's resources, so a new instance already carries theme colours, the top and
 * close icons and icon and text sizes.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import taurus.AppContext2;
import taurus.ResourceIds;

public abstract class TopMenuObject implements Serializable {
    private static final long serialVersionUID = -3225338041707047505L;

    // 背景
    public int bgColor;
    /**
     * Defaults to WRAP_CONTENT, a negative constant, so TopMenuGuideView, which only applies
     * heights above zero, keeps its layout height.
     */
    public int bgHeightPx;

    // 左侧图标区
    public String leftIcon;
    public int leftIconColor;
    public int leftIconSizeDp;
    public String leftIconClickUrl;
    public View.OnClickListener viewClickListener;

    // 内容区
    public String text;
    public int textColor;
    public int textSizeDp;
    public int contentGravity;
    public String contentClickUrl;
    public boolean isSingleLine;

    // 右侧图标区
    public String rightIcon;
    public int rightIconColor;
    public int rightIconSizeDp;
    public String rightIconClickUrl;
    /**
     * Left at 0 by default; TopMenuGuideView shows the right icon only when this is 0.
     */
    public int rightGravity;

    public int closePosition;
    public boolean isCloseViewOnClick;

    public TopMenuObject() {
        initDefault();
    }

    /**
     * Fields not set here, such as text, click URLs, gravities and the listener, keep the Java
     * defaults of null, 0 or false.
     */
    private void initDefault() {
        Context context = AppContext2.getInstance().getApplication();

        bgColor = ContextCompat.getColor(context, ResourceIds.ColorIds.ui_common_blue3_color);
        bgHeightPx = ViewGroup.LayoutParams.WRAP_CONTENT;

        leftIcon = context.getString(ResourceIds.AltStringIds.icon_top);
        leftIconColor = ContextCompat.getColor(context, ResourceIds.ColorIds.ui_common_blue1_color);
        leftIconSizeDp = 18;

        textColor = ContextCompat.getColor(context, ResourceIds.ColorIds.ui_common_blue1_color);
        textSizeDp = 15;

        rightIcon = context.getString(ResourceIds.AltStringIds.icon_close);
        rightIconColor = ContextCompat.getColor(context, ResourceIds.ColorIds.ui_common_blue1_color);
        rightIconSizeDp = 16;
    }
}

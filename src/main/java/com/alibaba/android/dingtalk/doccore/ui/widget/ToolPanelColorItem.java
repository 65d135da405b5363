/*
 * Color cell of a sub-panel. It resolves its title, title icon and color icon views once inflation
 * finishes, and its setters and getColor work through those views.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources12;
import taurus.ColorUtils4;

/**
 * 颜色的sub_panel的cell
 *
 */
public class ToolPanelColorItem extends RelativeLayout {

    private TextView titleView;
    private IconFontTextView iconView;
    private IconFontTextView titleIconView;

    public ToolPanelColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are resolved only here. A setter called before inflation completes, or for an id
        // missing from the layout, does nothing.
        titleView = (TextView) findViewById(AppResources12.IdResources.panel_cell_title);
        iconView = (IconFontTextView) findViewById(AppResources12.IdResources.panel_cell_icon_iv);
        titleIconView = (IconFontTextView) findViewById(AppResources12.IdResources.panel_cell_title_icon);
    }

    public void setTitleIcon(int icon) {
        if (titleIconView != null) {
            titleIconView.setText(icon);
        }
    }

    public void setColor(int color) {
        if (iconView != null) {
            ColorUtils4.setCheckIcon(iconView, color, false);
        }
    }

    /**
     * Reads the color back as the icon view's current text color, and returns -1 when the icon
     * view was not found.
     */
    public int getColor() {
        if (iconView == null) {
            return -1;
        } else {
            return iconView.getCurrentTextColor();
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * This overload passes the int to TextView.setText, which treats it as a string resource id.
     */
    public void setTitle(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}

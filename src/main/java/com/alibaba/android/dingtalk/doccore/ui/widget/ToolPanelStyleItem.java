/*
 * Style cell of a sub-panel that shows a title, a title icon and a border-style preview image
 * inside a frame. Views are resolved in onFinishInflate, and the setters do nothing for any view
 * that was not found. setBorderStyleIcon maps an integer border code to a drawable and to the
 * width of the frame holding it. It then reapplies the frame's layout params so the new width
 * takes effect.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ActivityUtils;
import taurus.AppResources12;

/**
 * 样式的sub_panel的cell
 *
 */
public class ToolPanelStyleItem extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;
    private IconFontTextView titleIconView;
    private FrameLayout iconFrame;

    public ToolPanelStyleItem(Context context) {
        super(context);
    }

    public ToolPanelStyleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation; a missing id leaves the field null, and the matching setter
        // becomes a no-op.
        titleView = (TextView) findViewById(AppResources12.IdResources.panel_cell_style_title);
        iconView = (ImageView) findViewById(AppResources12.IdResources.panel_cell_style_icon);
        titleIconView = (IconFontTextView) findViewById(AppResources12.IdResources.panel_cell_style_title_icon);
        iconFrame = (FrameLayout) findViewById(AppResources12.IdResources.panel_cell_style_icon_fl);
    }

    public void setTitleIcon(int icon) {
        if (titleIconView != null) {
            titleIconView.setText(icon);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The int overload is handed to TextView.setText as a string resource id.
     */
    public void setTitle(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Codes 0 to 7 give the frame a 20dp width, and codes 8 to 13 let it wrap the drawable. Code 0
     * also clears the image. Any other code keeps the current image and width, but the params are
     * still reapplied. Example: 5 puts the thick drawable in a 20dp frame, while 11 puts the
     * dash-dot-dot drawable in a wrapping frame. Nothing happens if either the image view or the
     * frame is missing.
     */
    public void setBorderStyleIcon(int borderStyle) throws RuntimeException {
        if (iconView != null && iconFrame != null) {
            // The frame's params are cast to RelativeLayout.LayoutParams. This holds only when the
            // frame's parent is a RelativeLayout; any other parent makes the cast throw.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) iconFrame.getLayoutParams();
            if (borderStyle == 1) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_thin);
            } else if (borderStyle == 2) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_medium);
            } else if (borderStyle == 3) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_dashed);
            } else if (borderStyle == 4) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_dotted);
            } else if (borderStyle == 5) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_thick);
            } else if (borderStyle == 6) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_double);
            }else if (borderStyle == 7) {
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                iconView.setImageResource(AppResources12.DrawableResources.border_style_hair);
            }else if (borderStyle == 8) {
                // From code 8 on, the frame wraps its content, so the drawable's own width decides
                // the slot size.
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                iconView.setImageResource(AppResources12.DrawableResources.border_style_medium_dashed);
            }else if (borderStyle == 9) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                iconView.setImageResource(AppResources12.DrawableResources.border_style_dash_dot);
            }else if (borderStyle == 10) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                iconView.setImageResource(AppResources12.DrawableResources.border_style_medium_dash_dot);
            }else if (borderStyle == 11) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                iconView.setImageResource(AppResources12.DrawableResources.border_style_dash_dot_dot);
            }else if (borderStyle == 12) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                iconView.setImageResource(AppResources12.DrawableResources.border_style_medium_dash_dot_dot);
            }else if (borderStyle == 13) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                iconView.setImageResource(AppResources12.DrawableResources.border_style_slanted_dash_dot);
            }else if (borderStyle == 0) {
                // no border: clear the icon
                layoutParams.width = ActivityUtils.dipToPixel(getContext(), 20.0F);
                // Clearing the drawable keeps the 20dp slot, so code 0 reserves the same space as
                // codes 1 to 7.
                iconView.setImageDrawable(null);
            }
            // Setting the params back requests a new layout; changing the width field in place
            // would not trigger one.
            iconFrame.setLayoutParams(layoutParams);
        }
    }
}

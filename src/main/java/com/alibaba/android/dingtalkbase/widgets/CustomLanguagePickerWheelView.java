/*
 * Wheel view that recolors and fades each visible row according to its distance from the centered
 * row. It keeps its own copy of the WheelStyle passed to setStyle so that refreshItemView can read
 * colors and alpha from it, and the base wheel receives the same style.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;

import taurus.WheelStyle;

public class CustomLanguagePickerWheelView<T> extends WheelView<T> {

    /**
     * Default style, used until setStyle is called.
     */
    private WheelStyle style = new WheelStyle();

    /**
     * Constructors
     */
    public CustomLanguagePickerWheelView(Context context) {
        super(context);
    }

    public CustomLanguagePickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLanguagePickerWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets new wheel style
     *
     * @param style new wheel style
     */
    @Override
    public void setStyle(WheelStyle style) {
        this.style = style;
        super.setStyle(style);
    }

    /**
     * Refresh UI for every wheel item
     *
     * @param position position of item view
     * @param centerPosition center position
     * @param view the correspond item view
     */
    @Override
    public void refreshItemView(int position, int centerPosition, View view) {
        // The row must contain views tagged 10000 and 10001, as CustomLanguagePickerWheelItem
        // does; otherwise title or des is null here.
        TextView title = (TextView) view.findViewWithTag(10000);
        TextView des = (TextView) view.findViewWithTag(10001);

        if (centerPosition == position) {
            title.setTextColor(style.getSelectedTextColor());
            view.setAlpha(style.getTextAlpha());
            des.setTextColor(style.getSelectedTextColor());
        } else {
            title.setTextColor(style.getTextColor());
            // Alpha falls off as a power of the distance. With a text alpha of 0.8, a row one step
            // away gets 0.8^2 = 0.64 and a row two steps away gets 0.8^3 = 0.512, while the
            // centered row keeps 0.8.
            view.setAlpha((float) Math.pow(style.getTextAlpha(), Math.abs(position - centerPosition) + 1));
            des.setTextColor(style.getTextColor());
        }
    }
}

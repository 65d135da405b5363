/*
 * A text chip that flips between checked and unchecked on each click and then reports the new
 * state to its listener. Each state sets its own background, text color and accessibility
 * description. The constructor applies padding from dimension resources and the unchecked look.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import taurus.AppContext2;
import taurus.AppResources;
import taurus.StringUtils3;

public class CheckableTextView extends TextView {

    public interface OnCheckedStatusChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private boolean checked;
    private OnCheckedStatusChangeListener checkedStatusListener;

    private final float alphaMin = 0F;
    private final float alphaMax = 0.5F;

    public CheckableTextView(Context context) {
        this(context, null);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int horizontalPadding = getResources().getDimensionPixelSize(AppResources.dimen.checkable_textview_padding_left);
        int verticalPadding = getResources().getDimensionPixelOffset(AppResources.dimen.checkable_textview_padding_top);
        // The left padding dimension is used for both sides, and the top one for top and bottom.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Applies the unchecked styling at once; no listener is set yet, so nothing is notified.
        setChecked(false);
        // This is the view's only click listener; calling setOnClickListener later replaces it and
        // ends toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener sees the new value.
                setChecked(!checked);
                if (checkedStatusListener != null) {
                    checkedStatusListener.onCheckedChanged(checked);
                }
            }
        });
    }

    /**
     * 设置选中
     */
    public void setChecked(boolean checked) {
        // Direct calls restyle without notifying the listener; only clicks notify. The description
        // uses the text as it is now, so later text changes show up only after the next call.
        this.checked = checked;
        String text = getText() != null ? getText().toString() : "";
        if (checked) {
            setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.check_text_bg_checked));
            setTextColor(getResources().getColor(
                    AppResources.color.ui_common_theme_text_color));
            setContentDescription(StringUtils3.concat(new String[]{text, AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessibility_selected)}));
        } else {
            setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.check_text_bg_unchecked));
            setTextColor(getResources().getColor(AppResources.color.ui_common_level3_text_color));
            setContentDescription(StringUtils3.concat(new String[]{text, AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessibility_unselected)}));
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * 注册选中状态改变事件监听器
     */
    public void setOnCheckedStatusChangeListener(OnCheckedStatusChangeListener listener) {
        checkedStatusListener = listener;
    }
}

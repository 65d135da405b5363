/*
 * A drop-menu entry built as a FrameLayout that inflates its own layout and holds a label with an
 * optional left icon and a count badge. Every constructor chains to the three-argument one, so the
 * child views are always found before any setter runs. setRedCount decides whether the badge
 * container shows at all, and setRedCountNumberShow decides whether that badge shows the number or
 * a plain dot.
 */
package com.alibaba.dingtalk.fileselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.R;

public class FileFilterDropMenuButton extends FrameLayout {
    private TextView textView;
    private View itemTextRightPadding;
    private View itemSelectStatusContainer;
    private TextView unreadText;
    private View redDot;

    public FileFilterDropMenuButton(Context context) {
        this(context,null);
    }

    public FileFilterDropMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileFilterDropMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.file_filter_drop_menu_item, this);
        this.textView = (TextView) this.findViewById(R.id.item_text);
        this.itemTextRightPadding = this.findViewById(R.id.item_text_right_padding);
        this.itemSelectStatusContainer = this.findViewById(R.id.item_select_status_container);
        this.unreadText = (TextView) this.findViewById(R.id.item_unread_count_text);
        this.redDot = this.findViewById(R.id.item_red_dot);
    }

    public void setText(int strId) {
        this.textView.setText(strId);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    /**
     * A positive id loads that drawable to the left of the text; 0 or a negative id clears every
     * compound drawable.
     */
    public void setIcon(int iconResId) {
        if (iconResId > 0) {
            Drawable drawable = this.getResources().getDrawable(iconResId);
            this.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            this.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    /**
     * A count of 0 hides the badge container and shows the right padding in its place. Any other
     * count shows the container, and the padding and badge swap places.
     */
    public void setRedCount(int count) {
        if (count == 0) {
            itemTextRightPadding.setVisibility(View.VISIBLE);
            itemSelectStatusContainer.setVisibility(View.GONE);
        } else {
            itemTextRightPadding.setVisibility(View.GONE);
            itemSelectStatusContainer.setVisibility(View.VISIBLE);
            // Example: 150 is shown as 99+, while 42 is shown as 42.
            if (count > 99) {
                String text = "99+";
                unreadText.setText(text);
            } else {
                unreadText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * This only switches between the number and the dot inside the container; whether the
     * container itself is visible still depends on setRedCount.
     */
    public void setRedCountNumberShow(boolean value) {
        if (value) {
            unreadText.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.GONE);
        } else {
            unreadText.setVisibility(View.GONE);
            redDot.setVisibility(View.VISIBLE);
        }
    }
}

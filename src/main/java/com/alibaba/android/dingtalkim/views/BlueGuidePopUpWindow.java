/*
 * Builds a guide popup entirely in code: a padded blue box whose only content is the confirm text,
 * aligned to its end edge. The popup sizes to that content. Clicking confirm runs only the
 * listener given to setOnConfirmClickListener.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

import taurus.DisplayUtils;
import taurus.R;

/**
 * A blue guide bubble with a confirm ("I know") button; the page decides what the confirm does
 * (usually dismissing it).
 */
public class BlueGuidePopUpWindow extends DDPopupWindow {
    private final TextView confirmView;

    public BlueGuidePopUpWindow(Context context) {
        super(context);
        int padding = DisplayUtils.dp2px(context, 12f);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.END);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.parseColor("#FF3296FA"));
        confirmView = new TextView(context);
        confirmView.setText(R.string.guide_text_i_know_that);
        confirmView.setTextColor(Color.WHITE);
        content.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable as the window background, so only the blue content box shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        // Until this is called, the confirm text has no click action; the listener decides whether
        // the popup is dismissed.
        confirmView.setOnClickListener(listener);
    }
}

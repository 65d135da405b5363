/*
 * Builds a wheel row as a FrameLayout holding two single-line, centered TextViews: a 12dip title
 * and a 17dip description, each cut with an ellipsis at the end. The views carry the tags 10000
 * and 10001, which CustomLanguagePickerWheelView.refreshItemView uses to find and recolor them, so
 * the tags here and there must stay the same. The adapters fill the two views through setText and
 * setTextDes.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.ActivityUtils;
import taurus.GaeaFeatureGates;

/**
 * Description: The wheel item view
 */
public class CustomLanguagePickerWheelItem extends FrameLayout {

    private TextView titleView;
    private TextView descriptionView;

    public CustomLanguagePickerWheelItem(Context context) {
        super(context);
        initViews();
    }

    public CustomLanguagePickerWheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomLanguagePickerWheelItem(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * @param text the text to set
     */
    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * @param text the text to set
     */
    public void setTextDes(CharSequence text) {
        descriptionView.setText(text);
    }

    /**
     * Init the views in this class
     */
    private void initViews() {
        titleView = new TextView(getContext());
        // Tag 10000 is the key refreshItemView uses to find the title.
        titleView.setTag(10000);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        LayoutParams textViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A FrameLayout places both children from its top edge, so this 32dp margin puts the title
        // below the description, which starts 8dp from the top.
        textViewLp.setMargins(0, ActivityUtils.dp2px(null, 32), 0, 0);
        addView(titleView, textViewLp);

        descriptionView = new TextView(getContext());
        // Tag 10001 is the key refreshItemView uses to find the description.
        descriptionView.setTag(10001);
        descriptionView.setSingleLine();
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setIncludeFontPadding(false);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        LayoutParams descriptionViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionViewLp.setMargins(0, ActivityUtils.dp2px(null, 8), 0, 0);
        addView(descriptionView, descriptionViewLp);

        // When the gate is on, the two text views cannot take focus, so focus stays with the row
        // itself.
        if (GaeaFeatureGates.isCoreFeatureEnabled()) {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

}

package com.alibaba.android.dingtalkui.widget.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of segments, one per item, of which one is checked; tapping a segment checks it and tells
 * the listener its index. While disabled the segments take no taps.
 */
public class DtSegmentView extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int index);
    }

    private int checked = 0;
    private OnSelectListener onSelectListener;

    public DtSegmentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public DtSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the segments with one per item; the first is checked. */
    public void setItems(List<String> items) {
        removeAllViews();
        checked = 0;
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setGravity(Gravity.CENTER);
            segment.setText(items.get(i));
            segment.setEnabled(isEnabled());
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(index);
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(index);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setChecked(0);
    }

    /** Checks the segment at index (shown as selected); an index out of range is ignored. */
    public void setChecked(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        checked = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /** The index of the checked segment. */
    public int getChecked() {
        return checked;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}

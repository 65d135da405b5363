/*
 * Form row wrapping a DtSegmentView segmented selector. findViews binds the selector from the
 * inflated layout, and setItems filters the option list before passing it on. The selection
 * listener, selected index and enabled state are all handed straight to the selector.
 */
package com.alibaba.android.dingtalkui.form.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.segment.DtSegmentView;

import java.util.List;

import taurus.UiResource;

public class DtSegmentFormView extends AbstractControlFormView {

    private DtSegmentView segmentView;

    public DtSegmentFormView(Context context) {
        super(context);
    }

    public DtSegmentFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSegmentFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViews() {
        super.findViews();
        // The cast throws ClassCastException if the layout's sv_seg view is not a DtSegmentView;
        // every delegating method below depends on this field being set.
        segmentView = (DtSegmentView) findViewById(UiResource.id.sv_seg);
    }

    @Override
    public int getLayoutId() {
        return UiResource.layout._ui_private_form_control_segment_layout;
    }

    @Override
    public AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(UiResource.id.label_level1);
    }

    @Override
    public AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(UiResource.id.rav_must_fill);
    }

    /**
     * Null lists and lists whose size is not 2 or 3 are only logged and dropped, leaving the
     * selector's current items unchanged; for example 1 or 4 items are rejected, while 2 or 3 are
     * passed on as given.
     */
    public void setItems(List<String> items) {
        if (items == null) {
            Log.e("SegmentFormView", "setItems: items should not be null!");
            return;
        }
        final int size = items.size();
        if (size >= 2 && size <= 3) {
            segmentView.setItems(items);
        } else {
            Log.e("SegmentFormView",
                    "setItems: ItemList's size must be less than [3] and more than [2]!");
        }
    }

    public void setOnSelectListener(DtSegmentView.OnSelectListener onSelectListener) {
        segmentView.setOnSelectListener(onSelectListener);
    }

    /**
     * Reads getChecked from the segment view each time; no selection is cached in this row.
     */
    public int getSelectedIndex() {
        return segmentView.getChecked();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        segmentView.setEnabled(enabled);
    }
}

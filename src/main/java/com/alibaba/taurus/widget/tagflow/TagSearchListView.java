/*
 * Shows TagItem titles as plain text chips in a wrapping layout limited to taurus_max_line lines
 * (6 by default), read from the same TagListView styleable. Items with empty titles are skipped.
 * The tags list and child views are filled and cleared together, with no click handling and no
 * removal of single tags.
 */
package com.alibaba.taurus.widget.tagflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.TaurusFlowLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.TaurusR;

public class TagSearchListView extends TaurusFlowLayout {

    private final List<TagItem> tags = new ArrayList<>();
    private int maxLine;

    public TagSearchListView(Context context) {
        this(context, null);
    }

    public TagSearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray
            = context.obtainStyledAttributes(attrs, TaurusR.styleable.TagListView, defStyleAttr, 0);
        maxLine = typedArray.getInt(TaurusR.styleable.TagListView_taurus_max_line, 6);
        setMaxLine(maxLine);
        typedArray.recycle();
    }

    private void addTagView(TagItem tagItem, int index) {
        // The root of the inflated layout must be a TextView, or the cast fails. No view tag is
        // set, so chips cannot be looked up by item.
        TextView textView = (TextView)inflate(getContext(), TaurusR.layout.view_search_result_tag, null);
        textView.setText(tagItem.getTitle());
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height for the chip.
        addView(textView, -2, -1);
    }

    /**
     * Null or empty titles are dropped before they reach the list.
     */
    public void addTag(TagItem tagItem) {
        if (TextUtils.isEmpty(tagItem.getTitle())) {
            return;
        }
        tags.add(tagItem);
        addTagView(tagItem, tags.size() - 1);
    }

    public void clearAllTag() {
        tags.clear();
        removeAllViews();
    }

    public void addTags(List<TagItem> tagItemList) {
        for (int i = 0; i < tagItemList.size(); i++) {
            addTag(tagItemList.get(i));
        }
    }

}

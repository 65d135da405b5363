/*
 * RecyclerView that lays its items out in a vertical five-column grid; each constructor installs
 * the grid layout manager, and bindAdapter attaches the items.
 */
package com.alibaba.android.dingtalkui.form.image;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractRecyclerView;

import taurus.LoadingStateAdapter;

class FormPhotoGroup extends AbstractRecyclerView {

    /**
     * A constant field, so it already holds 5 when the constructors call initLayoutManager; 7
     * items fill one row of 5 and a second row of 2.
     */
    private final int columnCount = 5;

    public FormPhotoGroup(Context context) {
        super(context);
        initLayoutManager();
    }

    public FormPhotoGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public FormPhotoGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager();
    }

    private void initLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                columnCount,
                GridLayoutManager.VERTICAL,
                false);
        setLayoutManager(gridLayoutManager);
    }

    public void bindAdapter(LoadingStateAdapter adapter) {
        setAdapter(adapter);
    }
}

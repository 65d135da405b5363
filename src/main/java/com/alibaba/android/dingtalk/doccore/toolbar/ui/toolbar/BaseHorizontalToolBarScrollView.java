/*
 * Shows a horizontally scrolling row of tool buttons built from a list of tool descriptors, and
 * tracks which buttons are checked. The constructors inflate a container layout into this view.
 * setItems then fills that container with one HorizontalToolBarItemView per descriptor and tags
 * each view with its descriptor, so click handling, re-rendering and selection clearing can read
 * it back. Subclasses draw each button's content through renderingItemView. A click updates the
 * checked state according to the tool type and then reports the descriptor and its new state to a
 * single ValuePicker listener.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.List;

import taurus.AppResources;
import taurus.ResourceUtils;
import taurus.UndoTool;
import taurus.ValuePicker;

public abstract class BaseHorizontalToolBarScrollView<T extends AbstractToolDescriptor> extends HorizontalScrollView {
    protected LinearLayout mItemViewContainer;
    /**
     * Split color handed to each item view; changing it only affects views created by a later
     * setItems call.
     */
    protected int mSplitColor = ResourceUtils.getColor(AppResources.ColorResources.ui_common_blue1_color);
    /**
     * Holds the same list object the caller passed to setItems, not a copy, so releaseResource
     * empties the caller's list as well.
     */
    private List<T> items;
    private ValuePicker itemSelectListener;
    private boolean itemSplit;

    public BaseHorizontalToolBarScrollView(Context context) {
        this(context, null);
    }

    public BaseHorizontalToolBarScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHorizontalToolBarScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItemContainer();
    }

    private void initItemContainer() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout to the scroll view and returns this
        // view, so the container is looked up inside it.
        View rootView = inflater.inflate(AppResources.LayoutResources.floating_toolbar_container_layout,this);
        mItemViewContainer = (LinearLayout) rootView.findViewById(AppResources.IdResources.ll_floating_toolbar_container);
    }

    public void setItems(List<T> items) {
        // A null list or a missing container leaves the current buttons untouched.
        if (items == null || mItemViewContainer == null) {
            return;
        }

        this.items = items;
        // Old buttons are dropped first, so calling this again rebuilds the row instead of
        // appending to it.
        mItemViewContainer.removeAllViews();

        HorizontalToolBarItemView itemView;
        for (int i = 0; i < items.size(); i++) {
            T t = items.get(i);
            // Skipped entries still occupy an index in items, so getItem and the position given to
            // renderingItemView both count them.
            if (t instanceof UndoTool) { //撤销工具不添加到Item中
                continue;
            }
            itemView = new HorizontalToolBarItemView(getContext());
            // Each button is as wide as its content and fills the toolbar height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
            itemView.setItemSplit(itemSplit);
            itemView.setItemSplitColor(mSplitColor);
            // The tag is how onItemClicked, notifyDataChange and clearTypeMainSelected find the
            // descriptor behind a view.
            itemView.setTag(t);

            // Position here is the index in items, which includes skipped UndoTool entries.
            renderingItemView(itemView, i);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
            mItemViewContainer.addView(itemView);
        }
        // Resets the scroll so a rebuilt row starts at its first button.
        scrollTo(0, 0);

    }

    public abstract void renderingItemView(HorizontalToolBarItemView itemView, int position);


    /**
     * 清除其它项目的选中高亮状态
     */
    public void clearTypeMainSelected() {
        int childCount = mItemViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mItemViewContainer.getChildAt(i);
            // Only TypeMain buttons are unchecked; toggle buttons and other types keep their
            // state, so clicks leave at most one TypeMain button checked.
            if (view instanceof HorizontalToolBarItemView
                    && view.getTag() instanceof AbstractToolDescriptor
                    && ((AbstractToolDescriptor) view.getTag()).getType() == AbstractToolDescriptor.ToolbarType.TypeMain) {
                ((HorizontalToolBarItemView) view).setChecked(false);
            }
        }
    }

    protected void onItemClicked(View v) {
        Object tag = v.getTag();
        if (tag instanceof AbstractToolDescriptor && v instanceof HorizontalToolBarItemView) {
            HorizontalToolBarItemView itemView = (HorizontalToolBarItemView) v;
            AbstractToolDescriptor descriptor = (AbstractToolDescriptor) tag;

            // 更新选中状态
            boolean checked = itemView.isChecked();
            // Example: with TypeMain A checked, tapping unchecked TypeMain B clears A and checks
            // B, and the listener gets (B, true); tapping B again unchecks it and reports (B,
            // false). Other types keep their state but are still reported.
            switch (descriptor.getType()) {
                case TypeToggleButton:
                    itemView.setChecked(!checked);
                    break;
                case TypeMain:
                    if (!checked) { //主要功能。如果项目没有选中，则需要清除其它项目的选中状态
                        clearTypeMainSelected();
                    }
                    itemView.setChecked(!checked);
                    break;
            }

            // The listener receives the state after the toggle, read back from the view.
            if (itemSelectListener != null) {
                itemSelectListener.setValue(descriptor, itemView.isChecked());
            }
        }
    }

    /**
     * 重新渲染所有项
     *
     * @param isReleaseAllSelectState 是否要重置TypeMain项的选中状态
     */
    public void notifyDataChange(boolean isReleaseAllSelectState) {
        if (mItemViewContainer == null) {
            return;
        }
        int childCount = mItemViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mItemViewContainer.getChildAt(i);
            // The position passed below is the child index, which counts only the views that
            // setItems added.
            if (childView instanceof HorizontalToolBarItemView) {
                HorizontalToolBarItemView itemView = (HorizontalToolBarItemView) childView;

                // When the flag is set, TypeMain buttons are unchecked before re-rendering; other
                // buttons keep their state unless renderingItemView changes it.
                if (isReleaseAllSelectState && itemView.getTag() instanceof AbstractToolDescriptor
                        && ((AbstractToolDescriptor) itemView.getTag()).getType() == AbstractToolDescriptor.ToolbarType.TypeMain) {
                    itemView.setChecked(false);
                }
                renderingItemView(itemView, i);
            }
        }
    }

    /**
     * Takes effect only for buttons built by the next setItems call.
     */
    public void setSplitColor(int mSplitColor) {
        this.mSplitColor = mSplitColor;
    }

    /**
     * Read only by setItems, so it must be set before items are supplied.
     */
    public void setItemSplit(boolean itemSplit) {
        this.itemSplit = itemSplit;
    }


    /**
     * Stores a single listener and replaces any earlier one; passing null stops click reports.
     */
    public void addOnTooBarItemSelectListener(ValuePicker itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * The index counts UndoTool entries because it reads the stored list rather than the views; an
     * out-of-range index or a missing list gives null.
     */
    public T getItem(int index) {
        if (items == null) {
            return null;
        }

        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * 释放ToolBar持有的Item及监听器
     */
    public void releaseResource(){
        // This empties the caller's list, but the buttons stay in the container with their tags,
        // so later clicks still change the checked state and simply reach no listener.
        if(items!=null){
            items.clear();
            items = null;
        }
        if(itemSelectListener!=null){
            itemSelectListener = null;
        }
    }
}

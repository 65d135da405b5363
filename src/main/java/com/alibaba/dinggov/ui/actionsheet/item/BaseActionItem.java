package com.alibaba.dinggov.ui.actionsheet.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.layout.ActionLayoutManger;
import com.alibaba.dinggov.ui.actionsheet.layout.LinearActionLayoutManager;

/**
 * One entry of a TaurusActionSheet. The sheet asks it for its view with the layout manager in use;
 * an item that draws the same view under every manager overrides the form without the manager.
 * Its tag (the name it was created with) is what click listeners are told.
 */
public abstract class BaseActionItem {

    private final String tag;
    /** Items take clicks unless made otherwise (the builders' items, with their own click listeners, set nothing). */
    protected boolean clickable = true;
    /** Row height in dp; 0 or less lets the view size itself. */
    protected int height;
    protected OnItemClickListener mOnItemClickListener;

    public BaseActionItem(String tag) {
        this.tag = tag;
    }

    /** The item's view for the given layout manager; by default the same view under every manager. */
    public View onCreateView(Context context, ViewGroup parent, ActionLayoutManger layoutManger, int position) {
        return onCreateView(context, parent, position);
    }

    /** The item's view; items that only draw per layout manager override the other form instead. */
    public View onCreateView(Context context, ViewGroup parent, int position) {
        throw new UnsupportedOperationException(getClass().getName() + " draws no view: override onCreateView");
    }

    /** Whether the item can be laid out by the manager; plain items are rows of the linear sheet. */
    public boolean support(ActionLayoutManger layoutManager) {
        return layoutManager instanceof LinearActionLayoutManager;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getTag() {
        return tag;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** Told of taps on this item in place of the sheet's listener. */
    public BaseActionItem setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}

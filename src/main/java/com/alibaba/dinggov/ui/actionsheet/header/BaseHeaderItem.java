package com.alibaba.dinggov.ui.actionsheet.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The header of a TaurusActionSheet, above its items.
 */
public abstract class BaseHeaderItem {

    /** Height in dp; 0 or less lets the view size itself. */
    protected int height;

    public abstract View onCreateView(Context context, ViewGroup parent);

    public int getHeight() {
        return height;
    }
}

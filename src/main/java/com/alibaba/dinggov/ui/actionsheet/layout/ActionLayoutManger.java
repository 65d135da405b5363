package com.alibaba.dinggov.ui.actionsheet.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out the item views of a TaurusActionSheet: makes their container, then places them in it.
 */
public abstract class ActionLayoutManger {

    public abstract ViewGroup onContainerCreate(Context context);

    public abstract void onLayoutChildren(Context context, ViewGroup container, List<View> children);
}

/*
 * Inflates a fixed empty-state layout into this RelativeLayout and exposes one hook, a click
 * listener placed on the empty-text view, so a tap on that text can trigger a reset.
 */
package com.alibaba.taurus.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.LoadingResources;

@Deprecated
public class EmptyLayout extends RelativeLayout {

    private TextView emptyText;

    public EmptyLayout(Context context) {
        this(context, null);

    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this layout as the root attaches the inflated views to it, so the lookup below
        // searches this layout's children.
        View view = View.inflate(context, LoadingResources.layout.view_empty, this);
        emptyText = (TextView) view.findViewById(LoadingResources.id.default_empty_text);
    }

    public void setOnResetClick(OnClickListener resetClickLinstener) {
        emptyText.setOnClickListener(resetClickLinstener);
    }



}

/*
 * Toggles between a collapsed trigger icon and an expanded calendar panel inside an inflated
 * layout. The collapsed state shows the trigger, hides the panel, makes the root transparent and
 * drops the root's click handler. Expanding reverses all of that and lets a click on the root
 * collapse again. A click on the calendar panel collapses and then calls the registered
 * ActionListener, and each constructor runs init, which starts collapsed.
 */
package com.alibaba.taurus.todo.kit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import taurus.AppResources11;

public class TodoExtensionView extends FrameLayout {

    private boolean expanded = false;

    public TodoExtensionView(Context context) {
        super(context);
        init(context);
    }

    public TodoExtensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TodoExtensionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public interface ActionListener {
        void onAction();
    }
    /**
     * Optional; while it is null, calendar clicks only collapse.
     */
    private ActionListener clickListener;

    public void setClickListener(ActionListener listener) {
        this.clickListener = listener;
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(AppResources11.LayoutRes.include_todo_extension_view, this);
        // collapse needs the inflated children, so it runs after inflate, and it sets the starting
        // state whatever the layout's defaults are.
        collapse(context);
        setListener(context);

    }

    private void setListener(final Context context) {
        // The lambdas keep the constructor's context for the color lookups done on later clicks.
        findViewById(AppResources11.IdRes.iv_todo_extension).setOnClickListener(v -> TodoExtensionView.this.expand(context, v));
        findViewById(AppResources11.IdRes.ll_calender_container).setOnClickListener(v -> onCalendarContainerClick(context, v));
    }

    private void expand(Context context, View v) {
        findViewById(AppResources11.IdRes.iv_todo_extension).setVisibility(View.GONE);
        findViewById(AppResources11.IdRes.ll_calender_container).setVisibility(View.VISIBLE);
        findViewById(AppResources11.IdRes.ll_extension_root).setBackgroundColor(context.getResources().getColor(AppResources11.ColorRes.color_99FFFFFF));
        // The root has a click handler only while expanded; collapse removes it.
        findViewById(AppResources11.IdRes.ll_extension_root).setOnClickListener(v1 -> onRootClick(context, v1));
        expanded = true;
    }

    private void onRootClick(Context context, View v) {
        collapse(context);
    }

    private void onCalendarContainerClick(Context context, View v) {
        // Collapses before notifying, so the listener runs with the panel already hidden.
        collapse(context);
        if (clickListener != null) {
            clickListener.onAction();
        }
    }

    private void collapse(Context context) {
        // Transparent replaces the color_99FFFFFF background set by expand.
        findViewById(AppResources11.IdRes.ll_extension_root).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        findViewById(AppResources11.IdRes.iv_todo_extension).setVisibility(View.VISIBLE);
        findViewById(AppResources11.IdRes.ll_calender_container).setVisibility(View.GONE);
        expanded = false;
        findViewById(AppResources11.IdRes.ll_extension_root).setOnClickListener(null);
    }

}

package com.alibaba.taurus.todo.kit.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.todo.kit.tab.TodoTopTabItem;

/**
 * todo 顶部 tab
 */
public class TodoTopTabLayout extends TabLayout {

    public TodoTopTabLayout(Context context) {
        super(context);
    }

    public TodoTopTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoTopTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        addItemView(child);
    }

    @Override
    public void addView(View child, int index) {
        addItemView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addItemView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addItemView(child);
    }

    private void addItemView(View child) {
        // Any other view type throws IllegalArgumentException, so placing a different view inside
        // this layout in XML fails during inflation.
        if (!(child instanceof TodoTopTabItem)) {
            throw new IllegalArgumentException("Only HomeBottomTabItem instances can be added to HomeBottomTabLayout");
        }
        final TodoTopTabItem item = (TodoTopTabItem) child;
        addTabFromItemView(item);
    }

    /**
     * Add a tab to this layout. The tab will be added at the end of the list.
     * If this is the first tab to be added it will become the selected tab.
     *
     * @param item Item to add as a tab
     */
    public void addTabFromItemView(TodoTopTabItem item) {
        final Tab tab = newTab();
        tab.setCustomView(item);
        // The item's content description is copied to the tab only when it is non-empty, so an
        // empty one leaves the tab's own description untouched.
        if (!TextUtils.isEmpty(item.getContentDescription())) {
            tab.setContentDescription(item.getContentDescription());
        }
        addTab(tab);
    }

    public void addTabFromItemView(TodoTopTabItem item, int id, View.OnClickListener clickListener) {
        Tab tab = newTab();
        tab.setCustomView(item);
        // The tag and the listener go on the item's parent, the view holding the tab, so a click
        // anywhere on the tab reaches clickListener, which can read the id back from the view's
        // tag.
        if(tab.getCustomView() != null) {
            View view = (View)tab.getCustomView().getParent();
            view.setTag(id);
            if (clickListener != null) {
                view.setOnClickListener(clickListener);
            }
        }
        if (!TextUtils.isEmpty(item.getContentDescription())) {
            tab.setContentDescription(item.getContentDescription());
        }
        // The tab is added only after the tag and listener are set, and goes at the end of the
        // list.
        addTab(tab);
    }
}

/*
 * LinearLayout that shows every view of a ListAdapter at once, with no scrolling or recycling. It
 * rebuilds all children whenever the adapter reports a data change. setAdapter only attaches the
 * observer, so nothing appears until doLayOut runs or the adapter notifies.
 */
package com.alibaba.taurus.user.kit.profile.form.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class FormContainer extends LinearLayout {

    private ListAdapter adapter;
    private boolean singleItem = false;

    private ContainerDataObserver observer = new ContainerDataObserver();

    public FormContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSingleItem(boolean singleItem) {
        this.singleItem = singleItem;
    }

    public FormContainer(Context context) {
        this(context, null);
    }

    public FormContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unregistering first keeps a replaced adapter from still triggering rebuilds of this
     * container.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);
    }

    public void doLayOut() {
        removeAllViews();

        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing no convertView means the adapter gets no recycled view to reuse and must
            // supply one itself.
            View view = adapter.getView(i, null, this);
            if (view == null) {
                continue;
            }

            // A view can have only one parent, so a view still attached to another group is
            // detached before it is added.
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }

            // In single item mode each child fills the container in both directions.
            if (singleItem) {
                addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                addView(view);
            }
        }

    }


    class ContainerDataObserver extends DataSetObserver {
        private ContainerDataObserver() {
        }

        @Override
        public void onChanged() {
            doLayOut();
        }
    }

}

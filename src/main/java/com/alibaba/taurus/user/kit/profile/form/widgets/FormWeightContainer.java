/*
 * LinearLayout that adds every view of a ListAdapter with equal weight and rebuilds all children
 * whenever the adapter reports a change. Like FormContainer, it calls getView with no recycled
 * view. After setAdapter, nothing appears until doLayOut runs or the adapter notifies.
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

public class FormWeightContainer extends LinearLayout {

    private ListAdapter adapter;
    private WeightDataObserver observer = new WeightDataObserver();

    public FormWeightContainer(Context context) {
        this(context, null);
    }


    public FormWeightContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormWeightContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
            View view = adapter.getView(i, null, this);
            if (view == null) {
                continue;
            }
            // Width 0 with weight 1 divides the width evenly: with three views in a horizontal
            // layout, each gets one third, whatever its content.
            LayoutParams itemViewParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);

            // Detaches a view still held by another parent, since addView refuses a child that
            // already has one.
            ViewParent viewParent = view.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
            addView(view, itemViewParams);
        }

    }


    class WeightDataObserver extends DataSetObserver {
        private WeightDataObserver() {
        }

        @Override
        public void onChanged() {
            doLayOut();
        }
    }
}

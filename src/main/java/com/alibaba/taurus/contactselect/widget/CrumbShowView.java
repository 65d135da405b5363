/*
 * Shows a horizontally scrolling breadcrumb of organizations. setCrumbs rebuilds one inflated item
 * per organization inside a single inner LinearLayout and wires each click to report its index. It
 * then marks the last item as current and scrolls to the right end once layout has run. Set the
 * listener before setCrumbs, because onCrumbHighlight fires during that call.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.List;

import taurus.R;

/**
 * 控件 CrumbShowView
 *
 */

public class CrumbShowView extends HorizontalScrollView {
    private LinearLayout crumbContainer;
    private Resources resources;
    private int normalColor;
    private int highlightColor;
    private OnTabCheckListener tabCheckListener;

    /**
     * Reads the two colors from CrumbViewAttrs, falling back to the crumb_view_normal and
     * crumb_view_highlight resources; the finally block recycles the TypedArray even if reading
     * fails.
     */
    public CrumbShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        TypedArray ta = resources.obtainAttributes(attrs, R.styleable.CrumbViewAttrs);
        try {
            normalColor = ta.getColor(R.styleable.CrumbViewAttrs_normal_state_color, resources.getColor(R.color.crumb_view_normal));
            highlightColor = ta.getColor(R.styleable.CrumbViewAttrs_highlight_state_color, resources.getColor(R.color.crumb_view_highlight));
        } finally {
            ta.recycle();
        }
        initContainer(context);
    }

    /**
     * A HorizontalScrollView holds one direct child, so every crumb goes into this single
     * container with 16dp padding on each side.
     */
    private void initContainer(Context context) {
        crumbContainer = new LinearLayout(context);
        crumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        crumbContainer.setPadding(resources.getDimensionPixelOffset(R.dimen.dp16), 0, resources.getDimensionPixelOffset(R.dimen.dp16), 0);
        crumbContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(crumbContainer);
    }

    public void clearContainer() {
        if (null != crumbContainer) {
            crumbContainer.removeAllViews();
        }
    }

    public void setCrumbs(final List<Organization> orgs) {
        crumbContainer.removeAllViews();
        final int size = orgs.size();
        for (int index = 0; index < size; index++) {
            // A final copy of the index, so each click listener reports its own crumb's position.
            final int position = index;
            View child = LayoutInflater.from(getContext()).inflate(R.layout.item_crumb_layout, null);
            TextView textView = (TextView) child.findViewById(R.id.crumb_name);
            Organization org = orgs.get(index);
            // A null organization leaves the crumb with whatever text the layout provides.
            if (org != null) {
                textView.setText(org.name);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabCheckListener != null) {
                        tabCheckListener.onCrumbClick(position);
                    }
                }
            });
            crumbContainer.addView(child);
        }
        //默认最后一个高亮
        for (int position = 0; position < size; position++) {
            highLightIndex(crumbContainer.getChildAt(position), position >= size - 1);
        }
        // Posted so the scroll runs after the new children are laid out, which keeps the last
        // crumb in view.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * highlight=true marks the current crumb: normalColor, no arrow, and a listener call with the
     * trimmed text and the container's child count.
     */
    public void highLightIndex(View convertView, boolean highlight) {
        TextView textView = (TextView) convertView.findViewById(R.id.crumb_name);
        ImageView trInto = (ImageView) convertView.findViewById(R.id.crumb_icon);
        if (highlight) {
            textView.setTextColor(normalColor);
            trInto.setVisibility(View.GONE);
            if (tabCheckListener != null) {
                tabCheckListener.onCrumbHighlight(textView.getText().toString().trim(), crumbContainer.getChildCount());
            }
        } else {
            textView.setTextColor(highlightColor);
            trInto.setVisibility(View.VISIBLE);
        }
    }

    public void setOnTabCheckListener(OnTabCheckListener listener) {
        this.tabCheckListener = listener;
    }

    public interface OnTabCheckListener {
        void onCrumbClick(int position);

        void onCrumbHighlight(String title, int size);
    }
}

/*
 * Horizontally scrolling breadcrumb built from a list of organizations. setCrumbs inflates one
 * crumb per organization into a single horizontal container, styles the crumbs and then scrolls to
 * the right end. clearContainer empties the container. A tap reports the crumb's position through
 * CrumbShowTabListener, and styling the last crumb also fires onTabChecked.
 */
package com.alibaba.taurus.user.kit.widget;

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

import taurus.AppResources4;

public class CrumbShowView extends HorizontalScrollView {

    private LinearLayout crumbContainer;

    private Resources resources;

    private CrumbShowTabListener tabCheckListener;

    private int normalColor;

    private int highlightColor;

    public CrumbShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        // Colors fall back to the crumb_view color resources when the attributes are absent.
        // recycle sits in finally so it runs even if a read throws.
        TypedArray typedArray = resources.obtainAttributes(attrs, AppResources4.styleable.CrumbViewAttrs);
        try {
            normalColor = typedArray.getColor(AppResources4.styleable.CrumbViewAttrs_normal_state_color, resources.getColor(AppResources4.color.crumb_view_normal));
            highlightColor = typedArray.getColor(AppResources4.styleable.CrumbViewAttrs_highlight_state_color, resources.getColor(AppResources4.color.crumb_view_highlight));
        } finally {
            typedArray.recycle();
        }

        initContainer(context);
    }

    private void initContainer(Context context) {
        crumbContainer = new LinearLayout(context);
        crumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal padding only, taken from the dp16 dimension on both sides.
        crumbContainer.setPadding(resources.getDimensionPixelOffset(AppResources4.dimen.dp16), 0, resources.getDimensionPixelOffset(AppResources4.dimen.dp16), 0);
        crumbContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(crumbContainer);
    }

    public void clearContainer() {
        if (crumbContainer != null) {
            crumbContainer.removeAllViews();
        }
    }

    public void setCrumbs(List<Organization> orgs) {
        // orgs must not be null; an empty list adds nothing and only posts the scroll. New crumbs
        // are appended after any existing ones, so callers clear first when replacing the trail.
        int count = orgs.size();
        for (int i = 0; i < count; i++) {
            View crumbView = LayoutInflater.from(getContext()).inflate(AppResources4.layout.item_crumb_layout, null);
            TextView nameView = crumbView.findViewById(AppResources4.id.crumb_name);
            Organization org = orgs.get(i);
            // A null organization keeps the layout's default text.
            if (org != null) {
                nameView.setText(org.name);
            }
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            crumbView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != tabCheckListener) {
                        tabCheckListener.onCrumbClick(position);
                    }
                }
            });
            crumbContainer.addView(crumbView);
        }
        // This loop styles children 0 to count-1, and those are the new crumbs only when the
        // container started empty. With three organizations, index 2 gets true and indexes 0 and 1
        // get false.
        for (int i = 0; i < count; i++) {
            View crumb = crumbContainer.getChildAt(i);
            boolean isCurrentOrg = false;
            if (i >= count - 1) {
                isCurrentOrg = true;
            }
            highLightIndex(crumb, isCurrentOrg);
        }

        // Posted so the scroll runs after the new children are laid out and the full width is
        // known.
        this.post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /***
     * 左侧是可以点击的，右侧是高亮无法点击的
     */
    public void highLightIndex(View view, boolean clickable) {
        // With true the crumb gets the normal color, hides its icon and fires onTabChecked with
        // the container's child count (3 for three crumbs) rather than the crumb's index. With
        // false it gets the highlight color and shows its icon.
        TextView crumbName = view.findViewById(AppResources4.id.crumb_name);
        ImageView crumbIcon = view.findViewById(AppResources4.id.crumb_icon);
        // 不可以
        if (clickable) {
            crumbName.setTextColor(normalColor);
            crumbIcon.setVisibility(View.GONE);
            if (null != tabCheckListener) {
                tabCheckListener.onTabChecked(crumbName.getText().toString().trim(), crumbContainer.getChildCount());
            }
        } else {
            crumbName.setTextColor(highlightColor);
            crumbIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the listener before setCrumbs, because onTabChecked fires during that call.
     */
    public void setOnTabCheckListener(CrumbShowTabListener listener) {
        tabCheckListener = listener;
    }

    public interface CrumbShowTabListener {
        void onTabChecked(String tabName, int tabIndex);

        void onCrumbClick(int position);
    }

}

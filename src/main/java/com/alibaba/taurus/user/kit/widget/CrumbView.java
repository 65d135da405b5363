/*
 * Breadcrumb that mirrors a FragmentManager back stack, one crumb per entry, and pops the stack
 * when a crumb is tapped. setFragment or setActivity picks the manager and registers
 * backStackListener. Attach and detach re-register and unregister it, so refreshCrumbs runs on
 * every stack change while the view is in a window. refreshCrumbs keeps each crumb whose tag is
 * the same entry object at the same index, rebuilds from the first mismatch, trims extra views,
 * restyles all crumbs and scrolls to the end.
 */
package com.alibaba.taurus.user.kit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppResources4;

public class CrumbView extends HorizontalScrollView {

    private LinearLayout crumbContainer;

    /**
     * Null until setFragment or setActivity is called; while it is null, attach and detach skip
     * all listener work.
     */
    private FragmentManager fragmentManager;

    private Resources resources;

    private CrumbViewTabListener tabCheckListener;

    private int normalColor;

    private int highlightColor;

    /**
     * A single final instance, so each remove call finds the same object that was added.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            refreshCrumbs();
        }
    };

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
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
        crumbContainer.setPadding(resources.getDimensionPixelOffset(AppResources4.dimen.dp_12), 0, resources.getDimensionPixelOffset(AppResources4.dimen.dp_12), 0);
        crumbContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(crumbContainer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered only once even when a setter
        // already added it. The refresh picks up stack changes made while the view was detached.
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
            fragmentManager.addOnBackStackChangedListener(backStackListener);
            refreshCrumbs();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so the manager stops calling refreshCrumbs on a detached view.
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each call moves the single back-stack listener to this manager; it refreshes the crumbs
     * whenever the stack changes.
     */
    public void setFragment(Fragment fragment) {
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
        // fragment must not be null; the crumbs mirror the back stack of its child manager.
        fragmentManager = fragment.getChildFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        refreshCrumbs();
    }

    public void setActivity(FragmentActivity activity) {
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
        // The activity's support manager replaces any earlier manager, in the same way as
        // setFragment.
        fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        refreshCrumbs();
    }

    /**
     * call when stack state changed
     */
    private void refreshCrumbs() {
        // Requires fragmentManager to be set, which holds for both setters and for the listener.
        int count = fragmentManager.getBackStackEntryCount();
        int existCount = crumbContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry stackEntry = fragmentManager.getBackStackEntryAt(i);

            // Tags are compared by reference. On the first mismatch, every view from i onward is
            // removed. removeViewAt(i) is repeated because later children shift down. With 4 views
            // and a mismatch at index 1, it removes three times and existCount becomes 1.
            if (i < existCount && crumbContainer.getChildAt(i).getTag() != stackEntry) {
                for (int j = i; j < existCount; j++) {
                    crumbContainer.removeViewAt(i);
                }
                existCount = i;
            }

            // Adds a crumb when no view exists at this index, either past the old end or after a
            // mismatch cleared the rest.
            if (existCount <= i) {//add entry
                View crumbView = LayoutInflater.from(getContext()).inflate(AppResources4.layout.item_crumb_layout, null);
                ((TextView) crumbView.findViewById(AppResources4.id.crumb_name)).setText(stackEntry.getBreadCrumbTitle());
                // The tag ties the view to its entry for both the reuse check above and the click
                // handler.
                crumbView.setTag(stackEntry);
                crumbView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // popBackStack with flags 0 pops everything above the tagged entry and
                        // leaves that entry on top. The else branch pops back to the first entry
                        // instead.
                        if (v.getTag() instanceof FragmentManager.BackStackEntry) {
                            FragmentManager.BackStackEntry stackEntry = (FragmentManager.BackStackEntry) v.getTag();
                            fragmentManager.popBackStack(stackEntry.getId(), 0);
                        } else if (fragmentManager.getBackStackEntryCount() > 0) {
                            FragmentManager.BackStackEntry stackEntry = fragmentManager.getBackStackEntryAt(0);
                            fragmentManager.popBackStack(stackEntry.getId(), 0);
                        }
                    }
                });
                crumbContainer.addView(crumbView);
            }
        }

        //remove redundance entry
        int viewCount = crumbContainer.getChildCount();
        // Removes views from the end while there are more views than entries. For example, 5 views
        // and 3 entries removes indexes 4 and then 3. This is needed when the stack shrank without
        // any mismatch.
        for (int i = viewCount; i > count; i--) {
            crumbContainer.removeViewAt(i - 1);
        }

        //update entry state
        viewCount = crumbContainer.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View crumb = crumbContainer.getChildAt(i);
            boolean isCurrentOrg = false;
            // Only the last crumb, the top of the stack, gets true.
            if (i >= viewCount - 1) {
                isCurrentOrg = true;
            }
            highLightIndex(crumb, isCurrentOrg);
        }

        // Posted so the scroll happens after the new children are laid out.
        this.post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public void highLightIndex(View view, boolean clickable) {
        // Same styling as CrumbShowView: true gives the normal color, hides the icon and reports
        // the child count to onTabChecked; false gives the highlight color and shows the icon.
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

    public void setOnTabCheckListener(CrumbViewTabListener listener) {
        tabCheckListener = listener;
    }

    public interface CrumbViewTabListener {
        void onTabChecked(String tabName, int tabIndex);
    }

}

/*
 * A paged launcher of extra chat actions, showing five slots per ViewPager page with a row of dots
 * underneath. The presenter gives the item count, binds each slot's icon, text and view, and
 * receives clicks by item index. setPresenter and refresh rebuild the pages and the dots. Page
 * views that scroll away are recycled, and the item views currently alive are tracked so that the
 * enabled state can be applied to them.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ChatBubbleHelper;
import taurus.MvpContract;
import taurus.ResourceIds;

public class MessageMoreMenuView extends FrameLayout implements MvpContract.View<MessageMoreMenuView.MessageMoreMenuPresenter> {

    /**
     * Slots on each page; this also sets the item index range of a page.
     */
    private static final int PAGE_SIZE = 5;

    private MessageMoreMenuPresenter presenter;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private LinearLayout pointsContainer;

    /**
     * Item views on pages that are currently instantiated; filled in instantiateItem and pruned in
     * destroyItem.
     */
    private final List<View> menuViews = new ArrayList<View>();
    /**
     * Starts true, and is also applied to items created later, as pages are instantiated.
     */
    private boolean enabled = true;

    public MessageMoreMenuView(Context context) {
        super(context);
        initViews();
    }

    public MessageMoreMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MessageMoreMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        // Nothing happens when the state has not changed, so items are not restyled again.
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;

        for (View v : menuViews) {
            setItemEnabled(v, enabled);
        }
    }

    @Override
    public void reset() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void refresh() {
        pagerAdapter.notifyDataSetChanged();

        final int count = pagerAdapter.getCount();
        // The dots are shown only when there are two or more pages, and are rebuilt only when the
        // page count differs from the number of dots already present.
        if (count > 1) {
            pointsContainer.setVisibility(View.VISIBLE);
            if (count != pointsContainer.getChildCount()) {
                pointsContainer.removeAllViews();
                // init points
                for (int i = 0; i < count; i++) {
                    ImageView point = new ImageView(getContext());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = params.rightMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.DimenIds.message_more_menu_point_margin);

                    point.setLayoutParams(params);

                    point.setBackgroundResource(ResourceIds.DrawableIds.bg_msgmore_menuitem_dot);
                    pointsContainer.addView(point);
                }
            }
            // Whenever the dots are shown, refresh also resets their highlight to index 0.
            selectPoint(0);
        } else {
            pointsContainer.setVisibility(View.GONE);
        }

    }

    private void initViews() {

        inflate(getContext(), ResourceIds.LayoutIds.message_more_menu_view, this);

        View rootView = findViewById(ResourceIds.IdRes.root_view);
        if (rootView != null) {
            rootView.setBackgroundColor(ChatBubbleHelper.getChatBackgroundColor());
        }

        viewPager = (ViewPager) findViewById(ResourceIds.IdRes.message_more_menu_pager);
        pointsContainer = (LinearLayout) findViewById(ResourceIds.IdRes.points_container);

        pagerAdapter = new PagerAdapter() {

            private final List<ViewGroup> recycledPages = new LinkedList<ViewGroup>();

            @Override
            public int getCount() {

                // Pages are rounded up; for example, 12 items give ceil(2.4) = 3 pages and 0 items
                // give 0. Without a presenter there is one empty page.
                if (presenter != null) {
                    return (int) Math.ceil(presenter.getItemCount() / (PAGE_SIZE * 1.0));
                } else {
                    return 1;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned by instantiateItem is the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                ViewGroup page = null;
                // A page released by destroyItem is reused before a new one is inflated;
                // removeAllViews below discards its old slots.
                if (recycledPages.size() == 0) {
                    page = (ViewGroup) inflate(getContext(), ResourceIds.LayoutIds.message_more_menu_page_view, null);
                } else {
                    page = recycledPages.remove(0);
                }

                final int itemCount = presenter != null ? presenter.getItemCount() : 0;

                page.removeAllViews();

                // The weight sum is the smaller of itemCount and PAGE_SIZE; with 3 items, each
                // weight-1 slot is sized at a third of the page width.
                if (itemCount < PAGE_SIZE) {
                    ((LinearLayout) page).setWeightSum(itemCount);
                } else {
                    ((LinearLayout) page).setWeightSum(PAGE_SIZE);
                }

                // Page p covers items p*5 to p*5+4; for example, page 2 covers items 10–14.
                int pageItemIndex = position * PAGE_SIZE;
                for (int i = 0; i < PAGE_SIZE; i++, pageItemIndex++) {
                    // The index is copied into a final for the click listener.
                    final int index = pageItemIndex;
                    final LinearLayout itemView = (LinearLayout) inflate(getContext(), ResourceIds.LayoutIds.message_more_menu_page_view_item, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    page.addView(itemView, lp);

                    if (pageItemIndex < itemCount) {
                        if (presenter != null) {
                            itemView.setVisibility(View.VISIBLE);
                            View llIconLayout = itemView.findViewById(ResourceIds.IdRes.message_more_menu_item_icon_layout);
                            // When no icon font is applied, the font icon's layout is hidden and
                            // the plain image view is bound and shown in its place.
                            if (!presenter.bindItemIconFont(index, (DtIconFontTextView) itemView.findViewById(ResourceIds.IdRes.message_more_menu_item_icon))) {
                                llIconLayout.setVisibility(View.GONE);
                                // imageview是拓展入口字体icon不显示的时候的默认化设置
                                ImageView ivIcon = ((ImageView) itemView.findViewById(ResourceIds.IdRes.message_more_menu_item_iv));
                                presenter.bindItemIcon(index, ivIcon);
                                ivIcon.setVisibility(View.VISIBLE);
                            }
                            presenter.bindItemText(index, ((TextView) itemView.findViewById(ResourceIds.IdRes.message_more_menu_item_text)));
                            presenter.bindItemView(index, itemView);

                            itemView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.onItemClick(index);
                                    }

                                }
                            });
                            // New items take the current enabled state, so a page created while
                            // the view is disabled comes up dimmed.
                            setItemEnabled(itemView, enabled);
                            menuViews.add(itemView);
                        }
                    } else {
                        // Slots past the last item are INVISIBLE rather than GONE, so they still
                        // take up their weight.
                        View child = page.getChildAt(i);
                        child.setVisibility(View.INVISIBLE);

                    }
                }

                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the slot views are removed from menuViews; the page is kept for the next
                // instantiateItem.
                ViewGroup page = (ViewGroup) object;
                container.removeView(page);
                for (int i = 0; i < PAGE_SIZE; i++) {
                    menuViews.remove(page.getChildAt(i));
                }
                recycledPages.add(page);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes.
                selectPoint(position);
            }
        });

        // init data
        refresh();
        selectPoint(0);
    }

    private void selectPoint(int pos) {
        // Every dot except the one at pos gets the selected state, and the dot at pos has it
        // cleared.
        final int count = pointsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView point = (ImageView) pointsContainer.getChildAt(i);
            point.setSelected(i != pos);
        }
    }

    private void setItemEnabled(View itemView, boolean enabled) {
        // A disabled item ignores taps, and is drawn at half opacity.
        itemView.setEnabled(enabled);
        if (enabled == true) {
            itemView.setAlpha(1.0f);
        } else {
            itemView.setAlpha(0.5f);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(String title, String error) {

    }

    @Override
    public void setPresenter(MessageMoreMenuPresenter presenter) {
        // Each presenter change rebuilds the pages from its item count.
        this.presenter = presenter;
        refresh();
    }

    @Override
    public boolean isActive() {
        return ActivityUtils.isAlive(getContext());
    }

    @Override
    public boolean canBack2Normal() {
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    public interface MessageMoreMenuPresenter extends MvpContract.Presenter {

        void onItemClick(int index);

        void bindItemView(int position, View container);

        void bindItemIcon(int position, ImageView image);

        void bindItemText(int position, TextView text);

        /**
         * Returns whether an icon font was applied; false makes the view fall back to the image
         * icon.
         */
        boolean bindItemIconFont(int position, DtIconFontTextView image);

        int getItemCount();
    }
}

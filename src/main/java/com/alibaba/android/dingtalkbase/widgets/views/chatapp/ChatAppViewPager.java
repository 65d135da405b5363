package com.alibaba.android.dingtalkbase.widgets.views.chatapp;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources;

/**
 * 聊天界面更多(表情)选择中，横向滑动的viewpager
 *
 */
public class ChatAppViewPager extends FixedViewPager {
    private PageAdapter adapter;
    private List<View> views;
    private List<PageItem> pageItems;
    private List<View> dots;
    private int currentPage;

    private Context context;

    private LinearLayout indicatorLayout;

    /**
     * 键盘高度
     */
    private int keyboardHeight;
    /**
     * 上下间距初始值
     */
    private int verticalSpacing;
    /**
     * 当前上下间距
     */
    private int currentSpacing;


    public ChatAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (views == null) {
            views = new ArrayList<>();
        }
        if (pageItems == null) {
            pageItems = new ArrayList<>();
        }
        if (dots == null) {
            dots = new ArrayList<>();
        }
        currentPage = 0;
        adapter = new PageAdapter();
        setAdapter(adapter);
        // Keeps currentPage in step with swipes so a later populate returns to the same page.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    adapter.selectDot(position);
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Pixel baseline that refreshLayoutHeight measures against.
        keyboardHeight = context.getResources().getDimensionPixelOffset(AppResources.dimen.keyboard_height);
        verticalSpacing = context.getResources().getDimensionPixelOffset(AppResources.dimen.input_panel_app_vertical_spacing);
        currentSpacing = verticalSpacing;
    }

    /**
     * indicatorLayout must be set before populate, which reads it without a null check.
     */
    public void refresh(List<View> views, LinearLayout layout) {
        indicatorLayout = layout;
        // Copies the caller's views into this pager's own list.
        this.views.clear();
        this.views.addAll(views);

        adapter.populate(this.views);
    }

    /**
     * 刷新垂直间距
     *
     * @param maxHeight 最大高度
     */
    public void refreshLayoutHeight(int maxHeight) {
        // 超出键盘高度的部分分摊到行间距上
        int availableHeight = (maxHeight - keyboardHeight) / 3;
        // 垂直间距
        int desireVerticalSpacing = verticalSpacing + availableHeight;
        // A maxHeight below keyboardHeight gives a negative share; spacing never drops under the
        // initial value.
        if (desireVerticalSpacing < verticalSpacing) {
            desireVerticalSpacing = verticalSpacing;
        }

        // Unchanged spacing skips re-applying it to every grid.
        if (currentSpacing == desireVerticalSpacing) {
            return;
        }
        // Stored so grids built by a later populate use the same spacing.
        currentSpacing = desireVerticalSpacing;
        for (PageItem pageItem : pageItems) {
            if (pageItem != null && pageItem.gridView != null) {
                pageItem.gridView.setVerticalSpacing(desireVerticalSpacing);
            }
        }

    }

    class PageAdapter extends PagerAdapter {
        int pageCount;
        /**
         * Every grid reports exactly this many slots, so a short last page is padded with the
         * placeholder.
         */
        private final int pageSize = 8;

        public PageAdapter() {
            pageCount = 0;
        }


        /**
         * Clears old pages and dots, then rebuilds them from views, eight per page.
         */
        private void populate(List<View> views) {

            if (pageItems != null) {
                pageItems.clear();
            }
            if (dots != null) {
                dots.clear();
            }
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViews();
            }

            // Rounds up: 17 views give 2 + 1 = 3 pages, the last holding indices 16 to 16; an
            // empty list gives 0 pages.
            pageCount = views.size() / pageSize;
            if (views.size() % pageSize != 0) {
                pageCount++;
            }

            for (int i = 0; i < pageCount; i++) {
                // Inflated without a parent; instantiateItem adds it to the pager when the page is
                // shown.
                View pageView = LayoutInflater.from(context).inflate(AppResources.layout.layout_chat_app_pager, null);
                GridView gridView = (GridView) pageView.findViewById(AppResources.id.chat_app_grid);
                int endIndex = (i + 1) * pageSize;
                if (endIndex > views.size()) {
                    endIndex = views.size();
                }
                // GridAdapter copies the sub-list, so later changes to views do not reach built
                // grids.
                gridView.setAdapter(new GridAdapter(views.subList(i * pageSize, endIndex), pageSize));
                gridView.setVerticalSpacing(currentSpacing);

                PageItem pageItem = new PageItem(pageView, gridView);

                pageItems.add(pageItem);
            }

            // A single page gets no dots; dots then stays empty and selectDot does nothing.
            if (pageCount > 1) {
                for (int i = 0; i < pageCount; i++) {
                    ImageView dot = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = ActivityUtils.dipToPixel(getContext(), 2.0F);
                    layoutParams.rightMargin = ActivityUtils.dipToPixel(getContext(), 2.0F);

                    indicatorLayout.addView(dot, layoutParams);
                    dots.add(dot);
                }
            }


            // Because getItemPosition returns POSITION_NONE, this makes the pager drop every old
            // page and instantiate the new ones.
            notifyDataSetChanged();

            if (pageCount == 0) {
                return;
            }

            // Falls back to the first page when the new list has fewer pages than before.
            if (currentPage >= pageCount) {
                currentPage = 0;
            }
            setCurrentItem(currentPage);
            // Called directly because setCurrentItem on the already-current page does not fire
            // onPageSelected.
            selectDot(currentPage);

        }

        public void selectDot(int page) {
            for (int i = 0; i < dots.size(); i++) {
                if (page == i) {
                    dots.get(i).setBackgroundResource(AppResources.drawable.emotion_slide_dot_hover);
                } else {
                    dots.get(i).setBackgroundResource(AppResources.drawable.emotion_slide_dot_normal);
                }
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // No pages yet, so there is no view to add.
            if (pageItems == null) {
                return null;
            }

            if (pageItems.size() == 0) {
                return null;
            }

            PageItem item = pageItems.get(position);
            if (item == null || item.view == null) {
                return null;
            }
            container.addView(item.view);

            return item.view;

        }


        @Override
        public int getItemPosition(Object object) {
            // Treats every existing page as gone so a refresh always rebuilds them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its root view.
            return view == object;
        }
    }

    class PageItem {
        public PageItem(View view, GridView gridView) {
            this.view = view;
            this.gridView = gridView;
        }

        View view;
        GridView gridView;
    }

    class GridAdapter extends BaseAdapter {
        private List<View> items;
        private int count;

        /**
         * items is this adapter's own copy; count is the slot total, which may exceed
         * items.size().
         */
        public GridAdapter(List<View> items, int count) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);

            this.count = count;

        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Slots past the real items show the placeholder view.
            if (position < items.size()) {
                return items.get(position);
            } else {
                return LayoutInflater.from(context).inflate(AppResources.layout.chat_app_grid_item_place_holder, null);
            }
        }
    }
}

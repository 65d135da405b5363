/*
 * Shows the read and unread users for a message as two tabs in a pager, each tab holding its own
 * list adapter and empty view. The constructor builds both pages once. Later, bindData takes a
 * result, puts the counts in the tab titles, shows or hides the unread empty view and pushes the
 * current tab's list into that tab's adapter. Switching tabs resets paging and re-pushes the list
 * for the new tab. The presenter must be set before bindData, dispatchEnableDing or a reset click
 * run, because all three call it.
 */
package com.alibaba.taurus.im.unread;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.dinggov.ui.widget.slidingtab.SlidingTabLayout;
import com.alibaba.taurus.im.unread.adapter.ReadUnReadListAdapter;

import java.util.ArrayList;
import java.util.List;

import taurus.ItemData;
import taurus.R;
import taurus.ReadUnReadResult;
import taurus.TabPagerAdapter;

/**
 * Also acts as the load-more listener for both lists. onLoadMore only advances pageNum, so
 * refreshCurrentList appends rather than replaces while pageNum is above 1.
 */
public class  ReadUnReadListComponentView extends BaseComponentView<ReadUnReadResult, ReadUnReadListComponentPresenter> implements TaurusPageableRecyclerView.OnLoadMoreListener {
    private List<View> pages = new ArrayList();
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Index of the selected tab: 0 is the unread list and 1 is the read list, matching the order
     * of tabTitles and adapters.
     */
    private int currentTab;
    private String[] tabTitles;
    public ArrayList<ReadUnReadListModel> unreadList;
    public ArrayList<ReadUnReadListModel> readList;
    private int pageNum = 1;
    private Context context;
    private TabPagerAdapter pagerAdapter;
    private ReadUnReadListAdapter[] adapters;
    private TaurusEmptyView[] emptyViews;
    private ReadUnReadListComponentPresenter presenter;
    private View rootView;

    public ReadUnReadListComponentView(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.ding_read_unread_list, null);
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Placeholder zero counts so that tabTitles exists before initPages, which sizes the
        // adapter array from tabTitles.length, here 2.
        setTabTitles("0", "0");
        initPages();
        // The limit equals the page count, so both pages stay built and their adapters stay
        // attached while the user swipes.
        viewPager.setOffscreenPageLimit(pages.size());
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A fresh tab starts at page 1, so refreshCurrentList replaces the adapter
                // contents instead of appending to them.
                pageNum = 1;
                currentTab = position;
                refreshCurrentList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initPages() {
        pages.clear();
        adapters = new ReadUnReadListAdapter[tabTitles.length];
        emptyViews = new TaurusEmptyView[2];
        // Builds one page per tab title, each with its own recycler view, adapter and empty view.
        // Pages are added in tab order.
        for (int i = 0; i < tabTitles.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_read_unread_list, null);
            TaurusPageableRecyclerView recyclerView = view.findViewById(R.id.message_recyclerView);
            TaurusEmptyView viewEmpty = view.findViewById(R.id.viewEmpty);
            viewEmpty.setOnResetClickListener(this::onResetClick);
            // The context must be an Activity, because its launch intent carries the parameters.
            // Without them the type falls back to "ding" and the cid to an empty string.
            ReadUnReadListParams params = ((Activity) context).getIntent().getParcelableExtra("ImReadUnReadListParams");
            String type = params == null ? "ding" : params.getType();
            String cid = params == null ? "" : params.getCid();
            adapters[i] = new ReadUnReadListAdapter(((Activity) context), type, cid);
            recyclerView.setAdapter(adapters[i]);
            recyclerView.setOnLoadMoreListener(this);
            emptyViews[i] = viewEmpty;
            pages.add(view);
        }
    }

    /**
     * Retry from the empty view asks the presenter to load the lists again.
     */
    private void onResetClick(View v) {
        presenter.getReadUnreadList();
    }

    @Override
    public void setPresenter(ReadUnReadListComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void showEmptyTips() {
        super.showEmptyTips();
        if (emptyViews.length > 0) {
            for (TaurusEmptyView emptyView : emptyViews) {
                emptyView.showDefaultErrorText(context.getString(R.string.default_empty_tips));
            }
        }
    }

    private void updateEmptyView() {
        if (emptyViews.length > 0) {
            // Only an unread list that is present but empty shows the "all users have read" view.
            // A null list takes the else branch, hides that view and reports 0.
            if (unreadList != null && unreadList.size() == 0) {
                emptyViews[0].setVisibility(View.VISIBLE);
                emptyViews[0].replaceDefaultEmptyImage(R.drawable.message_read_icon);
                emptyViews[0].showDefaultEmptyText(context.getString(R.string.all_users_has_read));
                dispatchEnableDing(0);
            } else {
                emptyViews[0].setVisibility(View.GONE);
                dispatchEnableDing(unreadList != null ? unreadList.size() : 0);
            }
        }
    }

    // Tells the presenter how many unread users there are, which decides whether a ding can be sent
    private void dispatchEnableDing(int size) {
        ItemData data = new ItemData("isenableding");
        data.type = size;
        presenter.dispatchEvent(data);
    }

    @Override
    public void onLoadMore(TaurusPageableRecyclerView recyclerView) {
        pageNum++;
    }

    @Override
    public void bindData(ReadUnReadResult data) {
        super.bindData(data);
        // A non-empty label is treated as an empty or error result. Tips are shown, counts drop to
        // zero and ding is disabled. unreadList and readList keep their previous values.
        if (!TextUtils.isEmpty(data.label)) {
            showEmptyTips();
            setTabTitles("0", "0");
            dispatchEnableDing(0);
        } else {
            unreadList = data.unreadList;
            readList = data.readList;
            setTabTitles(unreadList != null ? String.valueOf(unreadList.size()) : "0",
                    readList != null ? String.valueOf(readList.size()) : "0");
            updateEmptyView();
        }
        // The pager adapter is created on the first bind only, using the tabTitles array current
        // at that moment.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(pages, tabTitles);
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setViewPager(viewPager);
        refreshCurrentList();
    }

    private void refreshCurrentList() {
        ArrayList<ReadUnReadListModel> list = currentTab == 0 ? unreadList : readList;
        // Page 1 replaces the adapter contents and later pages append. If list is null, the
        // adapter ignores it.
        if (pageNum == 1) {
            adapters[currentTab].setData(list);
        } else {
            adapters[currentTab].appendData(list);
        }
    }

    public void setTabTitles(String unreadCount, String readCount) {
        // Each localized title string is formatted with its count, for example an unread count of
        // "3" becomes the unread label with 3.
        this.tabTitles = new String[]{String.format(context.getString(R.string.read_no), unreadCount),
                String.format(context.getString(R.string.read_yes), readCount)};
    }

    /**
     * Only the unread tab's adapter, index 0, is switched in or out of select mode.
     */
    public void updateSelectMode(boolean selectMode, ReadUnreadListViewModel viewModel) {
        if (adapters != null && adapters.length > 0) {
            adapters[0].setSelectMode(selectMode, viewModel);
        }
    }
}

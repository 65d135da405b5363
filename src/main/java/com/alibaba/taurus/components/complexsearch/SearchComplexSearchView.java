/*
 * Runs a combined search screen. It builds one result tab per type from intent extras, or uses the
 * default all, staff, group, organization and chat tabs, and it shows search history while the box
 * is empty and a paged list of result tabs otherwise. Typing schedules a delayed search through
 * the presenter, and the presenter answers through bindData. bindData refills each tab's list,
 * copies staff, group, organization, chat and app items into the All tab, and pushes the lists and
 * counts into the page views that ResultPagerAdapter has cached by tab type. ChatMessageResultView
 * adds conversation, sender and date filters that write into the presenter's chat filter condition
 * and run the chat search again.
 */
package com.alibaba.taurus.components.complexsearch;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.dinggov.ui.widget.slidingtab.SlidingTabLayout;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchStaffResultAdapter;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;
import com.alibaba.taurus.model.AppSearchModel;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.widget.SearchTipBottomView;
import com.alibaba.taurus.widget.SearchViewWidget;
import com.alibaba.taurus.widget.tagflow.TagItem;
import com.alibaba.taurus.widget.tagflow.TagListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import taurus.AppLogger;
import taurus.CollectionUtils;
import taurus.ComplexSearchChatAdapter;
import taurus.ComplexSearchGroupAdapter;
import taurus.ComplexSearchMixedAdapter;
import taurus.ComplexSearchOrgAdapter;
import taurus.ConfigHelper2;
import taurus.ContactSelectProvider;
import taurus.CalendarUtil;
import taurus.DingSecretManager;
import taurus.IconUtil;
import taurus.ItemData;
import taurus.KeyboardUtil;
import taurus.OnTimeSelectListener;
import taurus.PageConfig2;
import taurus.R;
import taurus.SearchResultHolder2;
import taurus.SessionManager;
import taurus.SettingUtil;
import taurus.StaffInfo;
import taurus.StringUtils4;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TimePickerBuilder;
import taurus.TimePickerView;
import taurus.TraceFacade;
import taurus.UriOpener;

/**
 * 联系人复杂搜索View
 */
public class SearchComplexSearchView extends
        BaseComponentView<SearchResultHolder2, SearchComplexSearchPresenter> {
    // tab 类型：8 全部，1 人员，3 群，0 组织，2 聊天记录，4 应用
    private int currentTabType = 8;

    /**
     * Host activity, used for string lookups and as the inflation context. Tracking calls cast it
     * to BaseActivity to read the page name, so the paths that track clicks need a BaseActivity
     * host.
     */
    private Activity activity;
    private SearchComplexSearchPresenter presenter;
    private View rootView;
    private RelativeLayout historyView;
    private SearchTipBottomView tipBottomView;
    private LinearLayout searchView;
    private TagListView historyTagList;
    private IconFontImageView deleteIcon;
    private SearchViewWidget searchWidget;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TaurusEmptyView emptyView;
    private View searchEmptyView;
    private TextView emptyTipView;
    private LinearLayout functionLayout;
    // 高级搜索入口
    private TextView advanceSearchView;
    /**
     * External switch set through setFunctionVisible. updateFunctionVisibility combines it with
     * the current tab type before the function row is shown.
     */
    private boolean functionVisible;
    private OnContactSearchListener contactSearchListener;
    private SearchComplexSearchStaffResultAdapter.OnStaffOperateListener staffOperateListener;
    private TagListView.OnTagClickListener tagClickListener;
    /**
     * Tab types in pager order. Index i matches tabs.get(i) and pager position i, and
     * indexOfTabType, updatePageable, updateEmptyState and instantiateItem all rely on that.
     * buildTabList appends 4 here whenever it appends the app tab, so the two lists stay the same
     * length.
     */
    private List<Integer> tabTypeList;
    private List<SearchTab> tabs;
    /**
     * Prebuilt tabs for the five fixed types 8, 1, 3, 0 and 2, filled by createTabs. The app tab
     * of type 4 is never put in this map; buildTabList creates it directly.
     */
    private Map<Integer, SearchTab> tabsByType;
    /**
     * Read from the intent extra "custom_tab_ext_enable". It decides whether buildTabList may add
     * the app tab, and every complexSearch call passes it on.
     */
    private boolean customTabEnabled;

    /**
     * Trimmed text of the latest search, or "" after the box is cleared. bindData compares it with
     * model.keyword so that it can drop results for older text when that config is on.
     */
    private String keyword;
    private ResultPagerAdapter pagerAdapter;
    private ComplexSearchMixedAdapter.OnMoreContactClickListener resultTypeListener;
    /**
     * Handler bound to the thread that builds the view. It delays searchRunnable so that fast
     * typing sends one request.
     */
    private Handler handler = new Handler();
    /**
     * Reads the keyword field when it runs, not when it is posted, so the request always carries
     * the latest trimmed text. It passes the same 1, 0 arguments as the Enter key and reset paths.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            tipBottomView.setHasResult(false);
            presenter.complexSearch(keyword, 1, 0, customTabEnabled);
        }
    };

    /**
     * Set when a delayed search is posted. It is cleared when a result reaches bindData or when
     * the box is emptied. While it is set, showSearchHistory keeps the history panel hidden, so a
     * late history reply cannot cover the search area.
     */
    private boolean searchPending;

    public SearchComplexSearchView(final Activity activity) {
        super(activity);
        this.activity = activity;
        tabsByType = new HashMap<>();
        // Example: the extra {1, 3} gives tabTypeList [1, 3] with no All tab. indexOfTabType(8)
        // then returns -1, and bindData skips every copy into the All tab.
        if (activity.getIntent() != null) {
            int[] type = activity.getIntent().getIntArrayExtra("intent_search_tab_item_list");
            customTabEnabled = activity.getIntent().getBooleanExtra("custom_tab_ext_enable", false);
            if (type != null) {
                for (int i = 0; i < type.length; i++) {
                    if (tabTypeList == null) {
                        tabTypeList = new ArrayList<>();
                    }
                    tabTypeList.add(type[i]);
                }
            }
        }
        // With no extra, or an empty array, the default order is All, staff, group, organization,
        // chat.
        if (tabTypeList == null || tabTypeList.size() == 0) {
            tabTypeList = new ArrayList<>(Arrays.asList(8, 1, 3, 0, 2));
        }

        // Must run before the inflation below, because the pager adapter and the offscreen limit
        // read the tabs list that initTabs builds.
        initTabs();

        rootView = LayoutInflater.from(activity).inflate(
                R.layout.search_complex_search_view, null);
        historyView = rootView.findViewById(R.id.view_history);
        tipBottomView = rootView.findViewById(R.id.tip_bottom_view);
        searchView = rootView.findViewById(R.id.view_search);
        historyTagList = rootView.findViewById(R.id.history_tag_list);
        deleteIcon = rootView.findViewById(R.id.icon_delete);
        searchWidget = rootView.findViewById(R.id.contact_complex_search_widget);
        tabLayout = rootView.findViewById(R.id.contact_complex_search_tab_layout);
        viewPager = rootView.findViewById(R.id.contact_complex_search_viewpager);
        emptyView = rootView.findViewById(R.id.contact_complex_search_empty_view);
        searchEmptyView = rootView.findViewById(R.id.contact_search_empty_view);
        emptyTipView = rootView.findViewById(R.id.contact_complex_search_empty_tip);
        functionLayout = rootView.findViewById(R.id.ll_function);
        advanceSearchView = rootView.findViewById(R.id.tv_advance_search);

        // The offscreen limit equals the tab count, so every page is kept once it has been
        // created. viewCache can then reach all pages, and updateTabs and getViewAt can update
        // tabs that are not visible.
        viewPager.setOffscreenPageLimit(tabs.size());
        pagerAdapter = new ResultPagerAdapter(tabs);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its titles from ResultPagerAdapter.getPageTitle, which reads
        // SearchTab.title.
        tabLayout.setViewPager(viewPager);

        // Starts in history mode. The history list itself is requested later, by onShow or by the
        // text-change path.
        showHistoryOrSearch(true);

        KeyboardUtil.focusAndShowKeyboard(activity, searchWidget.getEditText());

        emptyView.setOnResetClickListener(this::onResetClick);
        searchWidget.setOnActionButtonClickListener(this::onCancelClick);
        searchWidget.setOnEditorActionListener((v, actionId, event) -> onEditorAction(activity, v, actionId, event));
        searchWidget.setOnSearchEditTextChangeListener((s, start, before, count) -> onSearchTextChanged(activity, s, start, before, count));

        // On each page change this listener tracks the staff and organization tabs, recomputes the
        // empty tip, tells the bottom tip whether the first page is showing, stores the current
        // tab type for the function row and the advanced search route, and gives the custom page
        // its PageConfig2.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (tabs.get(position).type == 1) {
                    TraceFacade.trackClick(((BaseActivity) activity).getPageName(), "Button-Address_Search_Contact");
                } else if (tabs.get(position).type == 0) {
                    TraceFacade.trackClick(((BaseActivity) activity).getPageName(), "Button-Address_Search_Org");
                }

                updateEmptyState();
                tipBottomView.isFirstItem(0 == position);

                if (tabs != null && tabs.size() > position) {
                    currentTabType = tabs.get(position).type;
                    updateFunctionVisibility(currentTabType);
                }

                if (tabs != null) {
                    SearchTab tab = tabs.get(position);
                    // For the app tab, getViewAt returns the CustomSearchView itself, because it
                    // is neither a recycler nor a chat view. The setCustomData call therefore
                    // reaches it here.
                    View view = pagerAdapter.getViewAt(tab.type);
                    if (view instanceof CustomSearchView) {
                        ((CustomSearchView) view).setCustomData(tab.extraModel);
                    }
                }
            }
        });
        // Only history tags with avatar type 3, 2, 5 or 6 start a search. The search passes mode 2
        // and the tag's index instead of 1, 0. The external tagClickListener is still called for
        // every tag, whether or not it started a search.
        historyTagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(int tagIndex, TagItem tag) {
                if (tag.getAvatarType() == 3
                        || tag.getAvatarType() == 2
                        || tag.getAvatarType() == 5
                        || tag.getAvatarType() == 6) {
                    keyword = tag.getTitle();
                    searchWidget.setSearchText(keyword);
                    // Puts the cursor after the inserted text so that further typing appends to
                    // it.
                    searchWidget.setSelection(keyword.length());
                    presenter.complexSearch(keyword, 2, tagIndex, customTabEnabled);
                    showHistoryOrSearch(false);
                }
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tagIndex, tag);
                }
            }
        });

        IconUtil.setIconSize(deleteIcon, 10);
        deleteIcon.setOnClickListener(this::onClearHistoryClick);
        tipBottomView.attachActivity(activity, rootView);
        advanceSearchView.setOnClickListener(this::openOrgSearch);
        loadSearchHint();
    }

    public void setTagClickListener(TagListView.OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Runs the search again with the current box text when the empty view's reset is tapped. Blank
     * or whitespace-only text does nothing.
     */
    private void onResetClick(View v) {
        keyword = searchWidget.getSearchText().trim();
        if (!StringUtils4.isEmpty(keyword)) {
            tipBottomView.setHasResult(false);
            presenter.complexSearch(keyword, 1, 0, customTabEnabled);
        }
    }

    /**
     * Cancel changes no local state. It only dispatches EVENT_CANCEL_SEARCH to the presenter,
     * which decides what happens next.
     */
    private void onCancelClick(View v) {
        ItemData event = new ItemData<>("EVENT_CANCEL_SEARCH");
        presenter.dispatchEvent(event);
    }

    /**
     * Handles only the IME search action with non-blank text. It switches to the result area,
     * hides the keyboard and searches at once, and returns true to consume the event. Any other
     * action, or blank text, returns false so the widget's default handling runs.
     */
    private boolean onEditorAction(Activity activity, TextView v, int actionId,
            KeyEvent event) {
        keyword = searchWidget.getSearchText().trim();
        if (!StringUtils4.isEmpty(keyword) && actionId == EditorInfo.IME_ACTION_SEARCH) {
            showHistoryOrSearch(false);
            TraceFacade.trackClick(((BaseActivity) activity).getPageName(), "Button-Address_Cs_Ok");
            KeyboardUtil.hideKeyboard(activity);
            tipBottomView.setHasResult(false);
            presenter.complexSearch(keyword, 1, 0, customTabEnabled);
            return true;
        }
        return false;
    }

    /**
     * Called on every edit. Emptying the box resets to history mode: it empties every tab list in
     * place, pushes the empty lists with null statistics, and cancels any delayed search. Any
     * other text restarts the delay timer. Example: typing a, ab, abc faster than the interval
     * sends one search, for "abc".
     */
    private void onSearchTextChanged(Activity activity, CharSequence s, int start, int before,
            int count) {
        if (TextUtils.isEmpty(s)) {
            tipBottomView.setHasResult(false);
            keyword = "";
            showHistoryOrSearch(true);
            presenter.getSearchHistoryList();
            TraceFacade.trackClick(((BaseActivity) activity).getPageName(), "Button-Address_Cs_Re");

            for (SearchTab tab : tabs) {
                tab.results.clear();
            }

            // Pushes the now-empty lists into the page adapters. Passing no statistics also hides
            // the chat count header.
            pagerAdapter.setTabs(tabs);

            searchEmptyView.setVisibility(View.GONE);

            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
                searchPending = false;
            }
        } else {
            showHistoryOrSearch(false);
            keyword = searchWidget.getSearchText().trim();
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
                // The delay is stored as a string resource and parsed with Long.parseLong. A value
                // that is not a number would throw NumberFormatException here.
                String intervalTime = activity.getString(R.string.search_interval_time_ms);
                long time = Long.parseLong(intervalTime);
                handler.postDelayed(searchRunnable, time);
                searchPending = true;
            }
        }
    }

    /**
     * Clears the tags on screen, asks the presenter to clear the stored history, and hides the
     * panel without waiting for a reply.
     */
    private void onClearHistoryClick(View v) {
        historyTagList.clearAllTag();
        presenter.clearSearchHistory();
        historyView.setVisibility(View.GONE);
    }

    /**
     * Routes with 0 when the organization tab is current and with 1 for any other tab, the All tab
     * included.
     */
    private void openOrgSearch(View v) {
        int type = ((currentTabType == 0) ? 0 : 1);
        presenter.routeOrgSearch(type);
    }

    /**
     * 读取配置中定义的搜索提示词
     */
    private void loadSearchHint() {
        // The default hint comes from resources. When a ConfigService is registered, the
        // tenant_config key main_search_hint overrides it. An empty result leaves the widget's own
        // hint in place.
        String defaultHint = SettingUtil.getString2(R.string.main_search_hint);

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            defaultHint = configService.getConfig("tenant_config", "main_search_hint", defaultHint);
        }

        if (searchWidget != null && !TextUtils.isEmpty(defaultHint)) {
            searchWidget.setSearchHint(defaultHint);
        }
    }

    public void setFunctionVisible(boolean visible) {
        functionVisible = visible;
        updateFunctionVisibility(currentTabType);
    }

    /**
     * The function row is shown only when the external switch is on and the tab is All, staff or
     * organization. Example: functionVisible true with the group tab current gives GONE, and
     * functionVisible false hides the row on every tab.
     */
    private void updateFunctionVisibility(int type) {
        boolean isVisible = false;
        if (type == 8 || type == 1 || type == 0) {
            isVisible = true;
        }

        if (!functionVisible || !isVisible) {
            functionLayout.setVisibility(View.GONE);
        } else {
            functionLayout.setVisibility(View.VISIBLE);
        }

    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * createTabs must run before buildTabList, because buildTabList looks tabs up in the map it
     * fills. resultTypeListener is handed to the mixed adapter so that its "more" entries can jump
     * to a type's tab.
     */
    private void initTabs() {
        createTabs();
        buildTabList();
        resultTypeListener = type -> onResultTypeSelected(type);
    }

    /**
     * Moves the pager to the tab of the given type with animation and tracks the click. A type
     * missing from tabTypeList gives -1, which ViewPager treats as the first page.
     */
    private void onResultTypeSelected(int type) {
        int pos = indexOfTabType(type);
        viewPager.setCurrentItem(pos, true);
        trackResultClick(type);
    }

    /**
     * Builds the properties of the result-click event. The keyword is included only when it is not
     * empty. The organization type sends resultType 3, staff and group send 2, and chat sends 4.
     * Any other type leaves resultType out.
     */
    private void trackResultClick(int type) {
        HashMap<String, String> properties = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keyword)) {
            properties.put("keyword", keyword);
        }
        properties.put("userId", SessionManager.getInstance().getUserId());
        properties.put("clickType", "2");
        properties.put("typePosition", "0");
        if (type == 0) {
            properties.put("resultType", "3");
        } else if (type == 1) {
            properties.put("resultType", "2");
        } else if (type == 2) {
            properties.put("resultType", "4");
        } else if (type == 3) {
            properties.put("resultType", "2");
        }
        properties.put("sessionId", presenter.sessionId);

        TraceFacade.trackCustomEvent("search_result", "searchResultClick_all",
                properties);
    }

    /**
     * Rebuilds the map of the five fixed tabs on each call. Each tab gets its title and its
     * empty-result format string from resources through getStringOrEmpty.
     */
    void createTabs() {
        tabsByType = new HashMap<>();
        SearchTab allTab = new SearchTab(getStringOrEmpty(R.string.search_all),
                8,
                getStringOrEmpty(R.string.search_empty_result_tip_format_all));
        SearchTab staffTab = new SearchTab(getStringOrEmpty(R.string.search_staff),
                1,
                getStringOrEmpty(R.string.search_empty_contact_result_tip_format));
        SearchTab groupTab = new SearchTab(getStringOrEmpty(R.string.search_tab_group),
                3,
                getStringOrEmpty(R.string.search_empty_group_result_tip_format));
        SearchTab orgTab = new SearchTab(getStringOrEmpty(R.string.search_org), 0,
                getStringOrEmpty(R.string.search_empty_org_result_tip_format));
        SearchTab chatTab = new SearchTab(getStringOrEmpty(R.string.chatmsg_record),
                2,
                getStringOrEmpty(R.string.search_empty_chat_result_tip_format));

        tabsByType.put(8, allTab);
        tabsByType.put(1, staffTab);
        tabsByType.put(3, groupTab);
        tabsByType.put(0, orgTab);
        tabsByType.put(2, chatTab);
    }

    /**
     * Fills tabs in the order of tabTypeList, reading each entry from tabsByType. The app tab is
     * appended only when custom tabs are enabled and the app URL is non-empty. The URL comes from
     * tenant config, with a resource as the default, and is stored in the PageConfig2 subtitle.
     */
    private void buildTabList() {
        tabs = new ArrayList<>();
        for (int i = 0; i < tabTypeList.size(); ++i) {
            tabs.add(tabsByType.get(tabTypeList.get(i)));
        }

        // 是否添加APP TAB页面
        if (customTabEnabled) {
            String url = ConfigHelper2.getTenantConfig(ConfigHelper2.mainSearchApplicationsUrl, SettingUtil.getString2(R.string.search_main_search_app_url));

            if (!TextUtils.isEmpty(url)) {
                PageConfig2 model = new PageConfig2();
                model.pageIndex = 4;
                model.title = getStringOrEmpty(R.string.search_app);
                model.subtitle = url;

                // Appended to both lists together so that position i keeps naming the same tab in
                // tabs and in tabTypeList.
                tabTypeList.add(model.pageIndex);
                tabs.add(new SearchTab(model.title, model.pageIndex, model));
            }
        }
    }

    /**
     * A resource id of zero or below gives "" instead of calling getString.
     */
    private String getStringOrEmpty(int stringResId) {
        if (stringResId <= 0) {
            return "";
        } else {
            return activity.getString(stringResId);
        }
    }

    @Override
    public void setPresenter(SearchComplexSearchPresenter p) {
        presenter = p;
    }

    /**
     * Switching to the result area also refreshes the function row, because its visibility depends
     * on which tab is current.
     */
    private void showHistoryOrSearch(boolean isHistory) {
        if (isHistory) {
            historyView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            updateFunctionVisibility(currentTabType);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Empties every tab list and pushes the empty lists to the pages without statistics.
     */
    void refreshTabs() {
        clearTabResults();
        pagerAdapter.setTabs(tabs);
    }

    /**
     * Clears each list in place rather than replacing it. instantiateItem bound the page adapters
     * to these same list objects.
     */
    void clearTabResults() {
        for (SearchTab tab : tabs) {
            tab.results.clear();
        }
    }

    /**
     * Presenter callback with new results. It clears the pending flag, drops results for other
     * text when the fixSearchResultOrder config is on, and returns to history mode when the
     * keyword is empty. Otherwise it empties every tab, fills the tabs page by page, appends app
     * items to the All tab, pushes the lists and counts to the pages, and updates the bottom tip,
     * the empty tip and paging.
     */
    @Override
    public void bindData(SearchResultHolder2 model) {
        super.bindData(model);
        searchPending = false;
        AppLogger.info("SearchComplexSearchView", "==>getnewKey:" + getKeyword() + ":返回的数据:" + model.keyword);
        if (!TextUtils.equals(keyword, model.keyword) && ConfigHelper2.getBooleanConfig(ConfigHelper2.fixSearchResultOrder)) {
            AppLogger.info("SearchComplexSearchView", "keywork do not match the result,return");
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            showHistoryOrSearch(true);
            presenter.getSearchHistoryList();
            tipBottomView.setHasResult(false);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        clearTabResults();

        SearchResultHolder2.SearchStatistics statistics = new SearchResultHolder2.SearchStatistics();

        int group;
        int staff;
        int org;
        int chat;
        int app;

        // Position of the All tab, or -1 when the tab list has none. Every copy into the All tab
        // checks this first.
        int pos = indexOfTabType(8);

        // Staff, group and organization counts come from each result's offset field, chat from
        // total and app from totalCount. They feed the mixed adapter's "more" counts and the chat
        // header count.
        group = model.groupResult.offset;
        org = model.orgResult.offset;
        chat = model.chatRecordResult.total;
        staff = model.staffResult.offset;
        app = model.appResult.totalCount;

        statistics.staffCount = staff;
        statistics.orgCount = org;
        statistics.groupCount = group;
        statistics.chatRecordCount = chat;
        statistics.appCount = app;

        // The All tab list is filled in tab order. Example: with the default order 8, 1, 3, 0, 2
        // it receives staff, then groups, organizations and chat records, and app items are
        // appended after this loop.
        for (SearchTab tab : tabs) {
            applyResultsToTab(pos, tab, model);
        }

        // 处理APP的数据
        if (model.appResult.data != null) {
            for (AppSearchModel appTab : model.appResult.data) {
                SearchComplexModel searchTab = new SearchComplexModel(appTab);

                // App items go only into the All tab. The app tab is a custom view and gets no
                // items here.
                if (pos >= 0) {
                    SearchTab allTab = tabs.get(pos);
                    allTab.results.add(searchTab);
                }
            }
        }

        pagerAdapter.updateTabs(tabs, statistics);

        // The bottom tip reports results only when an All tab exists and holds items. Without an
        // All tab it always reports none.
        tipBottomView.setHasResult(pos >= 0 && !tabs.get(pos).results.isEmpty());

        updateEmptyState();
        updatePageable();
    }

    /**
     * Turns paging back on for the current page after a load-more turned it off. It looks up the
     * type by pager position, and for the chat page getViewAt returns the inner recycler.
     */
    public void updatePageable() {
        int position = viewPager.getCurrentItem();
        int type = tabTypeList.get(position);
        View view = pagerAdapter.getViewAt(type);
        if (view != null && view instanceof TaurusPageableRecyclerView) {
            TaurusPageableRecyclerView recyclerView = (TaurusPageableRecyclerView) view;
            recyclerView.setPageable(true);
        }
    }

    /**
     * Adds one result type to its own tab and, when an All tab exists, to the All tab as well,
     * using the same SearchComplexModel object in both. If the page for the type has not been
     * created yet, nothing is added, not even to the All tab.
     */
    private void applyResultsToTab(int pos, SearchTab tab, SearchResultHolder2 model) {
        View v = pagerAdapter.getViewAt(tab.type);

        if (v == null) {
            return;
        }

        switch (tab.type) {
            // The All tab gets nothing of its own here. The other cases fill it.
            case 8:
                break;
            case 2: {
                if (pos >= 0) {
                    // The All tab gets the records of the unfiltered search, while the chat tab
                    // gets the filtered complexRecords.
                    for (SearchChatRecordModel chatTab : model.chatRecordResult.records) {
                        final SearchComplexModel allTab = new SearchComplexModel(chatTab);
                        SearchTab finalTab = tabs.get(pos);
                        finalTab.results.add(allTab);
                    }
                }
                for (SearchChatRecordModel tmp : model.chatRecordResult.complexRecords) {
                    final SearchComplexModel listModel = new SearchComplexModel(tmp);
                    tab.results.add(listModel);
                }
                break;
            }
            case 3: {
                // getViewAt returns a TaurusPageableRecyclerView for group pages, so this cast
                // holds. setEnd with !hasMore tells the list whether a further page can be loaded.
                TaurusPageableRecyclerView pageableRecyclerView = (TaurusPageableRecyclerView) v;
                pageableRecyclerView.setEnd(!model.groupResult.hasMore);
                for (GroupList groupList : model.groupResult.groups) {
                    SearchComplexModel searchModel = new SearchComplexModel(groupList);
                    // Each item carries the page's nextToken as its request id.
                    searchModel.setRequestId(model.groupResult.nextToken);
                    if (pos >= 0) {
                        SearchTab finalTab = tabs.get(pos);
                        finalTab.results.add(searchModel);
                    }
                    tab.results.add(searchModel);
                }
                break;
            }
            case 0: {
                // Same steps as the group case, using the organization result's hasMore, nextToken
                // and organizations.
                TaurusPageableRecyclerView pageableRecyclerView = (TaurusPageableRecyclerView) v;
                pageableRecyclerView.setEnd(!model.orgResult.hasMore);
                for (OrganizationItem organizationItem : model.orgResult.organizations) {
                    SearchComplexModel searchModel = new SearchComplexModel(organizationItem);
                    searchModel.setRequestId(model.orgResult.nextToken);
                    if (pos >= 0) {
                        SearchTab finalTab = tabs.get(pos);
                        finalTab.results.add(searchModel);
                    }
                    tab.results.add(searchModel);
                }
                break;
            }
            case 1: {
                // Same steps as the group case, using the staff result's hasMore, nextToken and
                // staffs.
                TaurusPageableRecyclerView pageableRecyclerView = (TaurusPageableRecyclerView) v;
                pageableRecyclerView.setEnd(!model.staffResult.hasMore);
                for (StaffInfo tmp : model.staffResult.staffs) {
                    SearchComplexModel searchModel = new SearchComplexModel(tmp);
                    searchModel.setRequestId(model.staffResult.nextToken);
                    if (pos >= 0) {
                        SearchTab finalTab = tabs.get(pos);
                        finalTab.results.add(searchModel);
                    }
                    tab.results.add(searchModel);
                }
                break;
            }
            default:
                break;
        }
    }

    // 无数据显示
    private void updateEmptyState() {
        // The current page's type comes from tabTypeList at the pager position, and the loop acts
        // on the tab of that type. When the empty tip is shown, the reset empty view is hidden so
        // that the two never show together.
        int currentPos = viewPager.getCurrentItem();
        for (SearchTab tab : tabs) {
            if (tab.type != tabTypeList.get(currentPos)) {
                continue;
            }

            // 设置无数据时候，下方文字提示
            // 如果当前的TAB是群或自定义页面，无需显示EmptyView
            if (CollectionUtils.isEmpty(tab.results) && !TextUtils.isEmpty(keyword)) {
                if (tab.type != 3 && tab.extraModel == null) {
                    emptyTipView.setText(buildEmptyTip(currentPos));
                    searchEmptyView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    searchEmptyView.setVisibility(View.GONE);
                }
            } else {
                searchEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the tab's emptyTip as a String.format pattern, with the trimmed text in the box as its
     * only argument. It reads the box, not the keyword field.
     */
    private String buildEmptyTip(int pos) {
        return String.format(tabs.get(pos).emptyTip, searchWidget.getSearchText().trim());
    }

    /**
     * With no keyword the screen returns to history and asks for the history list. Otherwise it
     * shows the reset empty view and turns paging on again for the current page.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (TextUtils.isEmpty(keyword)) {
            showHistoryOrSearch(true);
            presenter.getSearchHistoryList();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            updatePageable();
        }
    }

    public void setStaffOperateListener(SearchComplexSearchStaffResultAdapter.OnStaffOperateListener l) {
        staffOperateListener = l;
    }

    public void setContactSearchListener(OnContactSearchListener l) {
        contactSearchListener = l;
    }

    /**
     * Hides the panel for a null or empty list, and also while a delayed search is pending.
     * Otherwise each history entry becomes a TagItem carrying its avatar, its name as title, its
     * avatar type and its payload. The avatar type decides later whether a tap starts a search.
     */
    public void showSearchHistory(List<HistorySearchModel> models) {
        historyTagList.clearAllTag();

        if (models == null || models.size() == 0 || searchPending) {
            historyView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.VISIBLE);
            List<TagItem> items = new ArrayList<>(models.size());
            for (HistorySearchModel model : models) {
                TagItem item = new TagItem();
                item.setAvatar(model.getAvatar());
                item.setTitle(model.getName());
                item.setAvatarType(model.getAvatarType());
                item.setPayload(model.getPayload());
                items.add(item);
            }
            historyTagList.clearAllTag();
            historyTagList.addTags(items);
        }
    }

    /**
     * Returns the first position holding the type, or -1. The Integer from the list is unboxed
     * before ==, so values are compared, not objects.
     */
    private int indexOfTabType(int type) {
        for (int i = 0; i < tabTypeList.size(); ++i) {
            if (tabTypeList.get(i) == type) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Passes the keyword only to pages that are CustomSearchView. Pages not yet created are
     * skipped, because getViewAt returns null for them.
     */
    public void setKeywordToCustomViews(String keyword) {
        for (int i = 0; i < tabTypeList.size(); ++i) {
            View v = this.pagerAdapter.getViewAt(tabTypeList.get(i));
            if (v instanceof CustomSearchView) {
                ((CustomSearchView) v).setKeyword(keyword);
            }
        }
    }

    /**
     * Adapters call this with the tapped view and its result model.
     */
    public interface OnContactSearchListener {
        void onContactSearch(View v, SearchComplexModel model);
    }

    /**
     * Chat tab page: a header with a help button, a count and a filter bar, with the result list
     * below it. As an inner class it reads the outer keyword when it runs the chat search again.
     * Its presenter field is the outer presenter, passed in by instantiateItem.
     */
    public class ChatMessageResultView extends LinearLayout {

        /**
         * Keeps the date picked in the first picker until the end date is picked in the second.
         */
        Date startDate = new Date();
        SearchComplexSearchPresenter presenter;
        TextView mTextView;
        View headView;
        View chatFilter;
        View filterToolbar;
        TextView filterConversation;
        View resetChatFilter;
        TextView filterSender;
        IconFontImageView mArrowIcon;
        TextView filterTime;
        TaurusPageableRecyclerView pageableRecyclerView;
        private ContactSelectParam selectParam;
        /**
         * Handed to the conversation selector as a copied list of staff ids.
         */
        private Set<String> selectedConversationIds = new HashSet<>();

        /**
         * The help button opens the tips page only when the secret manager is enabled; otherwise
         * the button is hidden. Each filter chip tracks its click and then opens its selector or
         * picker.
         */
        public ChatMessageResultView(final Context context, SearchComplexSearchPresenter presenter) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            // Animates the filter toolbar as it shows and hides.
            setLayoutTransition(new LayoutTransition());
            this.presenter = presenter;

            headView = LayoutInflater.from(context).inflate(R.layout.activity_chat_head, this, false);
            final String tipsUrl = SettingUtil.getString2(R.string.search_chat_tips_page_url);
            TextView secretBtn = headView.findViewById(R.id.secret_btn);

            if (DingSecretManager.getInstance().isEnabled()) {
                secretBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoHelpPage(context, tipsUrl);
                    }
                });
            } else {
                secretBtn.setVisibility(GONE);
            }

            this.addView(headView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mTextView = (TextView) headView.findViewById(R.id.text_num);
            chatFilter = headView.findViewById(R.id.chat_filter);
            filterToolbar = headView.findViewById(R.id.filter_toolbar);
            filterConversation = headView.findViewById(R.id.filter_conversation);
            resetChatFilter = headView.findViewById(R.id.reset_chat_filter);
            filterSender = headView.findViewById(R.id.filter_sender);
            mArrowIcon = headView.findViewById(R.id.arrow_info);
            filterTime = headView.findViewById(R.id.filter_time);

            resetChatFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.resetChatFilter();
                    refreshFilterUi();
                }
            });

            // When the filter entrance is off by config, it is made INVISIBLE, which keeps its
            // space in the layout.
            if (!ConfigHelper2.getBooleanConfig(ConfigHelper2.contactSearchFilterEntrance)) {
                chatFilter.setVisibility(INVISIBLE);
            }
            chatFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackFilterClick("messageFilterClick_filter");
                    // Toggles the filter toolbar and switches the arrow icon between up, when
                    // open, and down, when closed.
                    if (filterToolbar.getVisibility() == GONE) {
                        filterToolbar.setVisibility(View.VISIBLE);
                        mArrowIcon.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_smallup_fill));
                    } else {
                        mArrowIcon.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_smalldown_fill));
                        filterToolbar.setVisibility(View.GONE);
                    }
                }
            });

            filterConversation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackFilterClick("messageFilterClick_conversation");
                    openConversationSelector(v.getContext());
                }
            });
            filterSender.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackFilterClick("messageFilterClick_contact");
                    openSenderSelector(v.getContext());
                }
            });
            filterTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackFilterClick("messageFilterClick_times");
                    showTimePicker(v.getContext(), true);
                }
            });

            // The recycler gets its adapter and load-more listener later, in initRecyclerView.
            pageableRecyclerView = new TaurusPageableRecyclerView(context);
            pageableRecyclerView.setUpsideLoadEnd(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            pageableRecyclerView.setLayoutManager(mLayoutManager);
            this.addView(pageableRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        /**
         * Every filter event carries the presenter's sessionId so that it can be matched to the
         * search session.
         */
        private void trackFilterClick(String action) {
            HashMap<String, String> map = new HashMap<>();
            map.put("sessionId", presenter.sessionId);
            TraceFacade.trackCustomEvent("search_message_filter", action, map);
        }

        /**
         * Runs the chat search again with the outer keyword and the true flag, then restyles the
         * controls from the presenter's filter condition. Reset shows when the presenter says the
         * filter can be reset. A chip with a selection turns blue and shows its count; the time
         * chip does so when startTime > 0, showing the start and end dates. An idle chip goes back
         * to gray with its default text.
         */
        private void refreshFilterUi() {
            presenter.searchChatSearchResult(keyword, true);
            if (presenter.needReset()) {
                resetChatFilter.setVisibility(VISIBLE);
            } else {
                resetChatFilter.setVisibility(INVISIBLE);
            }

            if (!presenter.mChatFilterCondition.selectedModels.isEmpty()) {
                filterConversation.setText(TaurusManager.getApplication().getString(R.string.filter_conversation_select, presenter.mChatFilterCondition.selectedModels.size()));
                filterConversation.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.search_select_color));
                filterConversation.setBackgroundResource(R.drawable.bg_blue_tag);
            } else {
                filterConversation.setBackgroundResource(R.drawable.bg_gray_tag);
                filterConversation.setText(TaurusManager.getApplication().getString(R.string.filter_conversation));
                filterConversation.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.search_unselect_color));
            }

            if (!presenter.mChatFilterCondition.selectedIds.isEmpty()) {
                filterSender.setBackgroundResource(R.drawable.bg_blue_tag);
                filterSender.setText(TaurusManager.getApplication().getString(R.string.filter_sender_select,
                        presenter.mChatFilterCondition.selectedIds.size()));
                filterSender.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.search_select_color));
            } else {
                filterSender.setBackgroundResource(R.drawable.bg_gray_tag);
                filterSender.setText(TaurusManager.getApplication().getString(R.string.filter_sender));
                filterSender.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.search_unselect_color));
            }

            if (presenter.mChatFilterCondition.startTime > 0) {
                filterTime.setBackgroundResource(R.drawable.bg_blue_tag);
                filterTime.setText(TaurusManager.getApplication().getString(R.string.filter_time_select,
                        formatDate(presenter.mChatFilterCondition.startTime), formatDate(presenter.mChatFilterCondition.createTime)));

                filterTime.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.search_select_color));
            } else {
                filterTime.setBackgroundResource(R.drawable.bg_gray_tag);
                filterTime.setText(TaurusManager.getApplication().getString(R.string.filter_time));
                filterTime.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.search_unselect_color));
            }
        }

        /**
         * Builds a new formatter on each call, with its pattern from resources and the default
         * locale. DateFormat.format accepts the long as a Number of epoch milliseconds.
         */
        private String formatDate(long c) {
            SimpleDateFormat format = new SimpleDateFormat(TaurusManager.getApplication().getString(R.string.time_ymd2), Locale.getDefault());
            return format.format(c);
        }

        /**
         * Opens only when a ContactSelectProvider is registered. The selector opens in select mode
         * with the current conversations already chosen whenever any are chosen, allows several
         * picks, and reports back to onConversationSelected.
         */
        private void openConversationSelector(Context context) {
            ContactSelectProvider channelSelectorProvider
                    = TaurusSdk.getService(ContactSelectProvider.class);
            if (channelSelectorProvider != null) {
                selectParam =
                        new ContactSelectParam.Builder()
                                .setTitle("search-chatFilterChat")
                                .setSelectMode(!presenter.mChatFilterCondition.selectedModels.isEmpty()).setConversations(presenter.mChatFilterCondition.selectedModels).setMultiSelect(true)
                                .setScene("SEARCH_SELECT_CONVERSATION")
                                .setSelectType(4)
                                .setStaffIds(new ArrayList<>(selectedConversationIds))
                                .setEventHandler(this::onConversationSelected)
                                .build();
                channelSelectorProvider.startSelect(context, selectParam);
            }
        }

        /**
         * Acts only on EVENT_SELECT_FINISH, whose data is cast to a list of ContactSelectModel. It
         * returns false in every case.
         */
        private boolean onConversationSelected(ItemData result) {
            if (TextUtils.equals(result.tag, "EVENT_SELECT_FINISH")) {
                List<ContactSelectModel> targetGroups = (List<ContactSelectModel>) result.data;
                applyConversationSelection(targetGroups);
            }
            return false;
        }

        /**
         * Replaces the chosen conversations with the new pick; a null or empty pick just clears
         * them. A conversation whose type is not 1 is added without a user. Otherwise the entry is
         * added with its user, or with a User built from the contact object's id, avatar, name and
         * memo name. Entries whose conversation tag is 4 are skipped on both paths.
         */
        private void applyConversationSelection(List<ContactSelectModel> targetGroups) {
            presenter.mChatFilterCondition.selectedModels.clear();

            if (!CollectionUtils.isEmpty(targetGroups)) {
                List<ConversationSelectModel> conversationSelectModels = new ArrayList<>();
                for (ContactSelectModel target : targetGroups) {
                    if (target.getConversation() != null && target.getConversation().type() != 1) {
                        if (target.getConversation().tag() == 4L) {
                            continue;
                        }
                        if (target.getConversation() != null) {
                            conversationSelectModels.add(new ConversationSelectModel(target.getConversation(), null));
                            continue;
                        }
                    }
                    if (target.getConversation() != null
                            && target.getConversation().tag() == 4L) {
                        continue;
                    }
                    if (target.getUser() != null) {
                        conversationSelectModels.add(new ConversationSelectModel(target.getConversation(), target.getUser()));
                        continue;
                    }
                    User user = new User();
                    user.accountId = target.getContactSelectObject().getUserId();
                    user.avatar = target.getContactSelectObject().getAvatar();
                    user.name = target.getContactSelectObject().getName();
                    user.memo = target.getContactSelectObject().getMemoName();
                    conversationSelectModels.add(new ConversationSelectModel(target.getConversation(), user));
                }
                presenter.mChatFilterCondition.selectedModels.addAll(conversationSelectModels);
            }
            refreshFilterUi();
        }

        /**
         * Opens the contact selector for up to five senders, with several picks allowed and the
         * current sender ids already chosen. The result is reported to onSenderSelected.
         */
        private void openSenderSelector(Context context) {
            List<String> disableDomains = new ArrayList<>();
            ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder()
                    .setMaxSelectCount(5)
                    .setSelectType(2)
                    .setEnableSelectOrgInCreateNewChat(!presenter.mChatFilterCondition.selectedIds.isEmpty())

                    .setSelectedStaffList(presenter.mChatFilterCondition.selectedIds).setRemoteSceneCode("search-chatFilterSender")

                    .setSupportMultiChoose(true)
                    .setSelectScene("SEARCH_SELECT_CONVERSATION").setDisableDomains(disableDomains)
                    .setEventHandler(this::onSenderSelected);
            builder.build().launch(context);
        }

        /**
         * Acts only on EVENT_SELECT_FINISH, casting its data to a list of ContactSelectModel. It
         * returns false in every case.
         */
        private boolean onSenderSelected(ItemData result) {
            if (TextUtils.equals(result.tag, "EVENT_SELECT_FINISH")) {
                List<ContactSelectModel> targetGroups = (List<ContactSelectModel>) result.data;
                applySenderSelection(targetGroups);
            }
            return false;
        }

        /**
         * Two-step date range. The first picker, flag true, stores startDate and opens the second.
         * The second applies the range only when the end of the end day is after the start of the
         * start day. Example: start and end both on the 5th give 00:00:00 to 23:59:59 and are
         * accepted; end on the 4th with start on the 5th shows the date error toast.
         */
        private void showTimePicker(final Context context, final boolean flag) {
            if (context instanceof Activity) {
                KeyboardUtil.hideKeyboard((Activity) context);
            }

            //时间选择器
            TimePickerBuilder pickerBuilder = new TimePickerBuilder(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (flag) {
                        startDate = date;
                        showTimePicker(context, false);
                    } else {
                        long endDate = getEndTime(date).getTime();
                        long startDate2 = getStartTime(startDate).getTime();
                        if (endDate > startDate2) {
                            presenter.mChatFilterCondition.startTime = startDate2;
                            presenter.mChatFilterCondition.createTime = endDate;
                            refreshFilterUi();
                        } else {
                            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.date_error));
                        }
                    }
                }
            });

            // Only year, month and day wheels are shown. The dialog cannot be dismissed by
            // touching outside it.
            pickerBuilder
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setChainStyle(PickerOptions.ChainStyle.PACKED)
                    .setOutSideCancelable(false)
                    .setCyclic(true);

            if (flag) {
                pickerBuilder.setTitleText(String.valueOf(TaurusManager.getApplication().getText(R.string.select_start_time)));
            } else {
                pickerBuilder.setTitleText(String.valueOf(TaurusManager.getApplication().getText(R.string.select_end_time)));
            }

            // No lower bound is set. The upper bound is today, so future dates cannot be picked,
            // and the picker opens on today.
            pickerBuilder.setRangeDate(null, CalendarUtil.toCalendar(new Date()));
            TimePickerView pvTime = pickerBuilder.build();
            Calendar calendar = CalendarUtil.toCalendar(new Date());

            pvTime.setDate(calendar);
            pvTime.show();
        }

        /**
         * A null date gives the epoch. Otherwise it keeps the day and sets hour, minute and second
         * to zero in the default time zone.
         */
        public Date getStartTime(Date date) {
            if (date == null) {
                return new Date(0);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            date = calendar.getTime();
            return date;
        }

        /**
         * Keeps the day and sets the time to 23:59:59 in the default time zone, so a range that
         * ends on a given day includes that whole day.
         */
        public Date getEndTime(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            date = calendar.getTime();
            return date;
        }

        /**
         * Collects the user id of each entry that has a contact object and skips the others. It
         * replaces the presenter's sender ids with that list and refreshes the filter.
         */
        private void applySenderSelection(List<ContactSelectModel> targetGroups) {
            List<String> senderSelected = new ArrayList<>();

            for (ContactSelectModel target : targetGroups) {
                if (target.getContactSelectObject() == null) {
                    continue;
                }
                senderSelected.add(target.getContactSelectObject().getUserId());
            }
            presenter.mChatFilterCondition.selectedIds.clear();
            presenter.mChatFilterCondition.selectedIds.addAll(senderSelected);
            refreshFilterUi();
        }

        /**
         * Does nothing when no UriOpener is registered. Each query parameter is copied into a
         * Bundle as a string, so a URL with a=1&b=2 opens with extras a="1" and b="2". A URL
         * without a query opens with no extras.
         */
        void gotoHelpPage(Context context, String tipsUrl) {
            UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
            if (uriOpener != null) {
                Uri uri = Uri.parse(tipsUrl);
                Set<String> queryNames = uri.getQueryParameterNames();
                if (!queryNames.isEmpty()) {
                    Bundle extras = new Bundle();

                    Iterator<String> iterator = queryNames.iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        String value = uri.getQueryParameter(name);
                        extras.putString(name, value);
                    }

                    uriOpener.open(context, uri, extras);
                } else {
                    uriOpener.open(context, uri);
                }
            }
        }

        /**
         * Data reaches the list only when its adapter extends
         * SearchComplexSearchResultBaseAdapter. The count header shows when statistics are present
         * with chatRecordCount of zero or more. It hides otherwise, as happens after setTabs
         * passes null.
         */
        public void setData(String keyword, List<SearchComplexModel> data, SearchResultHolder2.SearchStatistics searchStatistics) {
            RecyclerView.Adapter adapter = pageableRecyclerView.getAdapter();
            if (adapter instanceof SearchComplexSearchResultBaseAdapter) {
                ((SearchComplexSearchResultBaseAdapter) adapter).setData(keyword, data);
            }
            if (searchStatistics != null && searchStatistics.chatRecordCount >= 0) {
                mTextView.setText(TaurusManager.getApplication().getString(R.string.search_chat_num, searchStatistics.chatRecordCount));
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        }

        /**
         * The chat adapter is built over the tab's own result list, so later in-place changes to
         * that list are the ones pushed through setData. The session id is set once the adapter is
         * attached.
         */
        public void initRecyclerView(List<SearchComplexModel> data, TaurusPageableRecyclerView.OnLoadMoreListener onLoadMoreListener,
                                     SearchComplexSearchView.OnContactSearchListener contactSearchListener) {
            ComplexSearchChatAdapter adapter = new ComplexSearchChatAdapter(data);
            pageableRecyclerView.setOnLoadMoreListener(onLoadMoreListener);
            adapter.setOnContactSearchListener(contactSearchListener);
            pageableRecyclerView.setAdapter(adapter);

            adapter.setSessionId(presenter.sessionId);
        }
    }

    /**
     * One result tab. emptyTip is a format pattern for the empty-result text, results is the list
     * shared with the tab's page adapter, and extraModel is set only on the custom app tab.
     * updateEmptyState treats a tab with a non-null extraModel as custom. Both short constructors
     * start with a fresh empty list.
     */
    static class SearchTab {
        String title;
        int type;
        String emptyTip;
        List<SearchComplexModel> results;
        PageConfig2 extraModel;

        SearchTab(String title, int type, String emptyTip, List<SearchComplexModel> results, PageConfig2 extraModel) {
            this.title = title;
            this.type = type;
            this.emptyTip = emptyTip;
            this.results = results;
            this.extraModel = extraModel;
        }

        SearchTab(String title, int type, String emptyTip) {
            this(title, type, emptyTip, new ArrayList<>(), null);
        }

        SearchTab(String title, int type, PageConfig2 pageModel) {
            this(title, type, "", new ArrayList<>(), pageModel);
        }
    }

    /**
     * Creates one page per tab and caches it in viewCache under its tab type, not its position.
     * Later lookups by type, through getViewAt and updateTabs, depend on each type appearing at
     * most once.
     */
    class ResultPagerAdapter extends PagerAdapter {
        private List<SearchTab> tabList;
        private final SparseArray<View> viewCache;

        private ResultPagerAdapter(List<SearchTab> tabs) {
            this.tabList = tabs;
            // Starts with room for five pages and grows if there are more tabs.
            viewCache = new SparseArray<>(5);
        }

        /**
         * Picks the page by the tab type at this position. All, staff, group and organization
         * pages share a new pageable recycler. The chat page and any other type, the app tab
         * included, return their own view early, so the recycler made first is not used for them.
         * Every page is cached by type before it is added.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            TaurusPageableRecyclerView recyclerView = new TaurusPageableRecyclerView(container.getContext());
            recyclerView.setUpsideLoadEnd(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
            int type = tabTypeList.get(position);
            if (type == 8) {
                bindAllTab(recyclerView, position);
            } else if (type == 1) {
                bindStaffTab(recyclerView, position);
            } else if (type == 2) {
                ChatMessageResultView chatView = new ChatMessageResultView(container.getContext(), presenter);
                chatView.initRecyclerView(tabList.get(position).results,
                        (t) -> {
                            loadMoreChat(chatView.pageableRecyclerView, t);
                        }, contactSearchListener);
                viewCache.put(type, chatView);
                container.addView(chatView);
                return chatView;
            } else if (type == 3) {
                bindGroupTab(recyclerView, position);
            } else if (type == 0) {
                bindOrgTab(recyclerView, position);
            } else {
                // APP has special display type.
                CustomSearchView customSearchView = new CustomSearchView(activity);
                customSearchView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewCache.put(type, customSearchView);
                container.addView(customSearchView);
                return customSearchView;
            }

            viewCache.put(type, recyclerView);
            container.addView(recyclerView);
            return recyclerView;
        }

        /**
         * Turns paging off on the chat list until updatePageable turns it on again after results
         * arrive. It then asks for more chat results with the false flag.
         */
        private void loadMoreChat(TaurusPageableRecyclerView recyclerView, TaurusPageableRecyclerView t) {
            recyclerView.setPageable(false);
            presenter.searchChatSearchResult(keyword, false);
        }

        /**
         * The All page has no load-more listener, so it shows only what bindData gathers. Its
         * "more" entries use resultTypeListener to switch tabs.
         */
        private void bindAllTab(final TaurusPageableRecyclerView recyclerView, int position) {
            ComplexSearchMixedAdapter mixedAdapter =
                    new ComplexSearchMixedAdapter(tabList.get(position).results);
            mixedAdapter.setOnContactSearchListener(contactSearchListener);
            mixedAdapter.setOnStaffOperateListener(staffOperateListener);
            mixedAdapter.setOnMoreContactClickListener(resultTypeListener);
            recyclerView.setAdapter(mixedAdapter);
            mixedAdapter.setSessionId(presenter.sessionId);
        }

        /**
         * Load-more turns paging off and asks the presenter for more staff results for the current
         * keyword.
         */
        private void bindStaffTab(final TaurusPageableRecyclerView recyclerView, int position) {
            SearchComplexSearchStaffResultAdapter staffAdapter =
                    new SearchComplexSearchStaffResultAdapter(tabList.get(position).results);
            recyclerView.setOnLoadMoreListener(
                    (t) -> {
                        loadMoreStaff(recyclerView, t);
                    });
            staffAdapter.setOnContactSearchListener(contactSearchListener);
            staffAdapter.setOnStaffOperateListener(staffOperateListener);
            recyclerView.setAdapter(staffAdapter);
            staffAdapter.setSessionId(presenter.sessionId);
        }

        private void loadMoreStaff(TaurusPageableRecyclerView recyclerView, TaurusPageableRecyclerView t) {
            recyclerView.setPageable(false);
            presenter.loadMoreStaffSearchResult(keyword);
        }

        /**
         * Load-more turns paging off and asks the presenter for more organization results for the
         * current keyword.
         */
        private void bindOrgTab(final TaurusPageableRecyclerView recyclerView, int position) {
            ComplexSearchOrgAdapter adapter = new ComplexSearchOrgAdapter(tabList.get(position).results);
            recyclerView.setOnLoadMoreListener(
                    (t) -> {
                        loadMoreOrg(recyclerView, t);
                    });
            adapter.setOnContactSearchListener(contactSearchListener);
            recyclerView.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }

        private void loadMoreOrg(TaurusPageableRecyclerView recyclerView, TaurusPageableRecyclerView t) {
            recyclerView.setPageable(false);
            presenter.loadMoreOrganizationSearchResult(keyword);
        }

        /**
         * The adapter is built empty and then given the tab's list through setItems, with public
         * group search on.
         */
        private void bindGroupTab(final TaurusPageableRecyclerView recyclerView, int position) {
            ComplexSearchGroupAdapter adapter = new ComplexSearchGroupAdapter(null);
            adapter.publicGroupSearchEnabled = true;
            adapter.setItems(tabList.get(position).results);

            recyclerView.setOnLoadMoreListener(
                    (t) -> {
                        loadMoreGroup(recyclerView, t);
                    });
            adapter.setOnContactSearchListener(contactSearchListener);
            recyclerView.setAdapter(adapter);
            adapter.setSessionId(presenter.sessionId);
        }

        private void loadMoreGroup(TaurusPageableRecyclerView recyclerView, TaurusPageableRecyclerView t) {
            recyclerView.setPageable(false);
            presenter.loadMoreGroupSearchResult(keyword);
        }

        /**
         * Only removes the view from the container. Its viewCache entry stays.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabList.get(position).title;
        }

        @Override
        public int getCount() {
            return this.tabList == null ? 0 : this.tabList.size();
        }

        public void setTabs(List<SearchTab> tabs) {
            updateTabs(tabs, null);
        }

        /**
         * Stores the new list, then walks the outer tabs by index and pushes tabs.get(i).results
         * into the page of that tab's type. Callers pass the outer tabs, so the indices line up.
         * Recycler pages built on the base adapter get the keyword and list, the mixed adapter
         * also gets the counts, and the chat page gets both through setData. Custom pages are left
         * alone.
         */
        public void updateTabs(List<SearchTab> tabs, SearchResultHolder2.SearchStatistics statistics) {
            this.tabList = tabs;
            for (int i = 0; i < SearchComplexSearchView.this.tabs.size(); i++) {
                View view = this.getCachedView(SearchComplexSearchView.this.tabs.get(i).type);
                if (view == null) {
                    continue;
                }

                if (view instanceof TaurusPageableRecyclerView) {
                    RecyclerView.Adapter adapter = ((TaurusPageableRecyclerView) view).getAdapter();
                    if (adapter instanceof SearchComplexSearchResultBaseAdapter) {
                        ((SearchComplexSearchResultBaseAdapter) adapter).setData(SearchComplexSearchView.this.keyword, tabs.get(i).results);
                    }
                    if (adapter instanceof ComplexSearchMixedAdapter) {
                        ((ComplexSearchMixedAdapter) adapter).setMoreCounts(statistics);
                    }

                } else if (view instanceof ChatMessageResultView) {
                    ((ChatMessageResultView) view).setData(SearchComplexSearchView.this.keyword, tabs.get(i).results, statistics);
                }
            }
        }

        /**
         * Returns the inner recycler for the chat page so that callers can call setEnd and
         * setPageable on it as on the other pages. Custom views are returned as they are, and a
         * type with no page yet gives null.
         */
        public View getViewAt(int type) {
            View result = viewCache.get(type);
            if (result instanceof TaurusPageableRecyclerView) {
                return (TaurusPageableRecyclerView) result;
            } else if (result instanceof ChatMessageResultView) {
                return ((ChatMessageResultView) result).pageableRecyclerView;
            } else {
                return result;
            }
        }

        /**
         * Returns the cached view without unwrapping, so the chat page comes back as the
         * ChatMessageResultView itself.
         */
        public View getCachedView(int type) {
            return viewCache.get(type);
        }

        /**
         * instantiateItem returns each page's view as its key object, so matching is by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

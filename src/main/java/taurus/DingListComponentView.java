package taurus;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ding list: four tabs (all, unread, sent, new comments), each with its own pages of items,
 * filled from the presenter's DingPageState groups (top, middle, bottom, extra in that order).
 * A "down" load replaces a tab's items, any other direction appends them; scrolling to the end of
 * a tab whose page says there is more loads the next page after its last item.
 */
public class DingListComponentView extends BaseComponentView<DingPageState, DingListComponentPresenter> {

    private static final int TAB_COUNT = 4;
    private static final int[] TAB_TITLES = {
            AppResources9.StringIds.ding_list_tab_all,
            AppResources9.StringIds.ding_list_tab_unread,
            AppResources9.StringIds.ding_list_tab_sent,
            AppResources9.StringIds.ding_list_tab_comment};

    /** The content types in the order of DingListItemHolder's pairs of types (10 and 11 unused). */
    private static final List<String> CONTENT_TYPES = Arrays.asList("text", "picture", "voice", "video", "file", "",
            "attachment", "URL");

    private final List<List<DingListItemVO>> tabItems = new ArrayList<>();
    private final DingPage[] lastPages = new DingPage[TAB_COUNT];
    private final TextView[] tabViews = new TextView[TAB_COUNT];
    private final boolean[] loadingMore = new boolean[TAB_COUNT];
    private int currentTab;
    private DingListComponentPresenter presenter;
    private LinearLayout rootView;
    private ItemAdapter adapter;

    public DingListComponentView(Context context) {
        super(context);
        for (int i = 0; i < TAB_COUNT; i++) {
            tabItems.add(new ArrayList<DingListItemVO>());
        }
    }

    @Override
    public void setPresenter(DingListComponentPresenter presenter) {
        super.setPresenter(presenter);
        this.presenter = presenter;
        if (presenter != null) {
            presenter.loadLatestData();
        }
    }

    @Override
    public View getContentView() {
        if (rootView == null) {
            Context context = getContext();
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout tabBar = new LinearLayout(context);
            tabBar.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < TAB_COUNT; i++) {
                final int index = i;
                TextView tab = new TextView(context);
                tab.setGravity(Gravity.CENTER);
                tab.setText(TAB_TITLES[i]);
                tab.setOnClickListener(v -> selectTab(index));
                tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                tabViews[i] = tab;
            }
            rootView.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView list = new RecyclerView(context);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            list.setLayoutManager(layoutManager);
            adapter = new ItemAdapter();
            list.setAdapter(adapter);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        loadMore(currentTab);
                    }
                }
            });
            rootView.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            selectTab(currentTab);
        }
        return rootView;
    }

    /** Shows the tab's items. */
    public void selectTab(int index) {
        currentTab = index;
        for (int i = 0; i < TAB_COUNT; i++) {
            if (tabViews[i] != null) {
                tabViews[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Puts each page of the state into its tab, then shows the current tab. */
    public void updateData(DingPageState state) {
        hideLoading();
        if (state == null) {
            return;
        }
        DingPage[] pages = {state.topGroup, state.middleGroup, state.bottomGroup, state.extraGroup};
        for (int i = 0; i < TAB_COUNT; i++) {
            DingPage page = pages[i];
            if (page == null) {
                continue;
            }
            List<DingListItemVO> items = tabItems.get(i);
            if (TextUtils.equals(state.loadDirection, DingService.FetchDirection.DOWN)) {
                items.clear();
            }
            if (page.items != null) {
                items.addAll(page.items);
            }
            lastPages[i] = page;
            loadingMore[i] = false;
            // The presenter hands the tab's title in as the page's end cursor.
            if (tabViews[i] != null && !TextUtils.isEmpty(page.endCursor)) {
                tabViews[i].setText(page.endCursor);
            }
        }
        selectTab(currentTab);
    }

    /** A load has ended without data: loading ends and the current tab is shown again. */
    public void onResume() {
        hideLoading();
        for (int i = 0; i < TAB_COUNT; i++) {
            loadingMore[i] = false;
        }
        selectTab(currentTab);
    }

    /** Reloads every tab from its newest item. */
    public void refresh() {
        if (presenter != null) {
            presenter.loadLatestData();
        }
    }

    /** Reloads the tab from its newest item. */
    public void loadTabList(int tabIndex) {
        load(tabIndex, null, DingService.FetchDirection.DOWN);
    }

    private void loadMore(int tabIndex) {
        DingPage page = lastPages[tabIndex];
        List<DingListItemVO> items = tabItems.get(tabIndex);
        if (loadingMore[tabIndex] || page == null || !page.finished || items.isEmpty()) {
            return;
        }
        loadingMore[tabIndex] = true;
        load(tabIndex, items.get(items.size() - 1), DingService.FetchDirection.UP);
    }

    private void load(int tabIndex, DingListItemVO lastItem, String direction) {
        if (presenter == null) {
            return;
        }
        switch (tabIndex) {
            case 1:
                presenter.getUnreadDingList(lastItem, direction);
                break;
            case 2:
                presenter.getSentDingList(lastItem, direction);
                break;
            case 3:
                presenter.getDingCommentList(lastItem, direction);
                break;
            default:
                presenter.getAllDingList(lastItem, direction);
                break;
        }
    }

    /**
     * One row a ding: a received one in a DingSenderHolder, a sent one in a DingReceiversHolder,
     * each with the content holder of the ding's content type (the holders' types come in pairs).
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            DingListItemVO item = tabItems.get(currentTab).get(position);
            return Math.max(CONTENT_TYPES.indexOf(item.dingContentType), 0) * 2 + (item.isSent ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.ding_list_item_view, parent, false);
            return viewType % 2 == 1 ? new DingReceiversHolder(this, row, viewType) : new DingSenderHolder(this, row, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DingListItemHolder) holder).bind(tabItems.get(currentTab).get(position), position);
        }

        @Override
        public int getItemCount() {
            return tabItems.get(currentTab).size();
        }
    }
}

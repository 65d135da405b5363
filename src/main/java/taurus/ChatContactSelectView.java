/*
 * Lists recent chat contacts and groups for selection and, in some scenes, searches them. Data
 * arrives as a ChatContactData page through setData, and its hasMore flag drives paging. Scrolling
 * to the end either asks the presenter for more chat contacts or loads more results for the
 * current search. Typing schedules a search 200 ms after the last change, the keyboard search
 * action searches at once, and clearing the box ends the search. The adapter starts with a copy of
 * the selection held by the shared select view model. The error-reset and load-more listeners that
 * call the presenter are attached only in setPresenter.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatContactListAdapter;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatContactSelectPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactSearchWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话View
 */

public class  ChatContactSelectView extends BaseUserListView<ChatContactData, ChatContactSelectPresenter> {

    private final View rootView;
    /**
     * 最近会话列表
     */
    private final TaurusPageableRecyclerView recyclerView;

    private final View searchEmptyView;
    /**
     * 加载进度条
     */
    private final ProgressBar loadingView;
    /**
     * 错误视图
     */
    private final TaurusEmptyView errorView;

    /**
     * 复杂搜索空视图
     */
    private final TextView searchEmptyTip;
    /**
     * 搜索框
     */
    private final ContactSearchWidget searchWidget;
    /**
     * recycler的adapter
     */
    private ChatContactListAdapter adapter;
    private ChatContactSelectPresenter presenter;
    /**
     * 当前搜索的关键字
     */
    private String searchKeyword = "";
    /**
     * 复杂搜索，输入时间间隔
     */
    private final Handler handler = new Handler();
    /**
     * Reads searchKeyword when it runs, not when it is posted, so it searches the latest text.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.searchData(searchKeyword, false);
            }
        }
    };

    public ChatContactSelectView(Activity activity) {
        super(activity);

        rootView = LayoutInflater.from(activity).inflate(R.layout.chat_contact_select_view, null);
        recyclerView = (TaurusPageableRecyclerView) rootView.findViewById(R.id.chat_recent_list);
        recyclerView.setUpsideLoadEnd(true);
        searchEmptyView = rootView.findViewById(R.id.contact_search_empty_view);

        loadingView = (ProgressBar) rootView.findViewById(R.id.progress_loading_view);
        errorView = (TaurusEmptyView) rootView.findViewById(R.id.chat_contact_error_view);
        searchEmptyTip = (TextView) rootView.findViewById(R.id.contact_complex_search_empty_tip);
        searchWidget = (ContactSearchWidget) rootView.findViewById(R.id.contact_search_widget);

        boolean showMeInContactList = activity.getIntent().getBooleanExtra("showMeInContactListKey", true);
        if ("MESSAGE_FORWARD".equals(externalParams.selectScene) || "SEARCH_SELECT_CONVERSATION".equals(externalParams.selectScene)
                || "TODO".equals(externalParams.selectScene)) {
            searchWidget.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchAction(textView, actionId, keyEvent));
            //监听搜索输入框变化，延迟触发搜索
            searchWidget.setOnSearchEditTextChangeListener(new ContactSearchWidget.SearchEditTextChangeListener() {
                @Override
                public void onSearchEditTextChanged(CharSequence text, int start, int before, int count) {
                    // Clearing the box cancels any pending search and hides the search-empty and
                    // error views before the presenter ends the search.
                    if (TextUtils.isEmpty(text)) {
                        handler.removeCallbacks(searchRunnable);
                        searchKeyword = "";
                        searchEmptyView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        presenter.endSearch();
                    } else {
                        //当keyword不再为空的时候搜索
                        searchKeyword = text.toString();
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            // Each change cancels the pending run and posts it again. Typing "ab"
                            // quickly therefore searches once for "ab", 200 ms after the last
                            // keystroke.
                            handler.removeCallbacks(searchRunnable);
                            handler.postDelayed(searchRunnable, 200);
                        } else {
                            handler.removeCallbacks(searchRunnable);
                        }
                    }
                }
            });
        }

        // A copy of the current selection, so the adapter's list is separate from the one held by
        // the select view model.
        List<ContactSelectModel> contactSelectModels = new ArrayList<>(selectViewModel.getContactSelectData().getValue());

        adapter = new ChatContactListAdapter(null, contactSelectModels, externalParams, multiChoose, showMeInContactList);

        new LinearLayoutManager(activity).setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
    }

    public void setSearchVisible(boolean visible) {
        if (searchWidget != null) {
            searchWidget.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //点击搜索动作
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String keyword = searchWidget.getSearchText().trim();
        // Only a non-blank trimmed keyword with the search action is handled, and it searches at
        // once without the 200 ms delay. Returning true consumes the action; returning false
        // leaves it to the editor.
        if (!StringUtils4.isBlank(keyword) && actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            //搜索的时候触发搜索
            presenter.searchData(keyword, false);
            errorView.setVisibility(View.GONE);
            searchEmptyView.setVisibility(View.GONE);
            adapter.setShowType(multiChoose ? 6 : 5);
            return true;
        }
        return false;
    }


    /** Switches the list between single and multiple choice; the selection stays. */
    public void setMultiSelectMode(boolean enabled) {
        adapter.setMultiSelectMode(enabled);
    }

    /**
     * Clears the shared selection in the select view model, unlike setMultiSelectMode, which keeps
     * it.
     */
    public void resetSelection(boolean enabled) {
        selectViewModel.getContactSelectData().clear();
        adapter.setMultiSelectMode(enabled);
    }

    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void setPresenter(final ChatContactSelectPresenter presenter) {
        this.presenter = presenter;
        //错误页面点击刷新
        errorView.setOnResetClickListener((view -> onErrorReset(view)));
        // 加载更多
        recyclerView.setOnLoadMoreListener((container) -> onLoadMore(container));
    }

    private void onErrorReset(View view) {
        // Retries what failed: the plain list when no keyword is set, or else the current search
        // with false as its second argument, as a new search uses.
        if (TextUtils.isEmpty(searchKeyword)) {
            presenter.fetchData();
        } else {
            presenter.searchData(searchKeyword, false);
        }
        errorView.setVisibility(View.GONE);
    }

    private void onLoadMore(TaurusPageableRecyclerView container) {
        // The keyword is read again from the box, so paging follows the visible text. A non-empty
        // keyword pages the search (second argument true); an empty one loads more chat contacts.
        searchKeyword = searchWidget.getSearchText().trim();
        if (!TextUtils.isEmpty(searchKeyword)) {
            //搜索的时候触发搜索
            presenter.searchData(searchKeyword, true);
        } else {
            presenter.loadMoreChatContactList();
        }
    }


    /**
     * 清空列表并重置分页状态
     */
    public void resetList() {
        if (recyclerView != null) {
            // Marks the list as ended but pageable again, and gives the adapter two empty lists so
            // both contacts and groups disappear.
            recyclerView.setEnd(true);
            recyclerView.setPageable(true);
            adapter.updateData(new ArrayList<ContactSelectModel>(), new ArrayList<ContactSelectModel>());
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        // The list is emptied before the error view is shown, so old rows do not stay behind it.
        resetList();
        errorView.setVisibility(View.VISIBLE);
        searchEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void setData(ChatContactData recentContactData) {
        super.setData(recentContactData);

        errorView.setVisibility(View.GONE);
        searchEmptyView.setVisibility(View.GONE);

        // The paging flags follow hasMore: when hasMore is false, the list is marked as ended and
        // stops asking for more.
        recyclerView.setEnd(!recentContactData.hasMore);
        recyclerView.setPageable(recentContactData.hasMore);
        adapter.setShowType(multiChoose ? 6 : 5);
        adapter.updateData(recentContactData.contacts, recentContactData.groups);

        // 搜索无结果时显示空提示
        if (recentContactData.contacts.size() == 0 && !TextUtils.isEmpty(searchKeyword)) {
            String tip = String.format(context.getString(R.string.search_empty_group_result_tip_format), searchKeyword);
            searchEmptyTip.setText(tip);
            searchEmptyView.setVisibility(View.VISIBLE);
        }
    }


    public void setSelectListener(ChatContactListAdapter.ChatClickListener clickListener) {
        adapter.setChatClickListener(clickListener);
    }

    public void setSelectedItems(List<ContactSelectModel> contactSelectModels) {
        // The adapter gets its own copy, together with the size of the original list.
        List<ContactSelectModel> selectedItems = new ArrayList<>(contactSelectModels);
        adapter.resetSelected(selectedItems, contactSelectModels.size());
    }

    public void setAdapterListener(ChatContactListAdapter.ItemFilter itemFilter) {
        if (adapter != null) {
            adapter.setItemFilter(itemFilter);
        }
    }
 
}

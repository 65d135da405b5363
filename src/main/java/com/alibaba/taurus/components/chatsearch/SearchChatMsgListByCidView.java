/*
 * Shows the screen for searching chat records in one conversation: a search box, a title, an empty
 * tip, an error view and a pageable result list. Searches made from the keyboard, the error view's
 * reset action and the end of the list all go through the presenter's searchChatMsg. The
 * loadingMore flag records whether the request in flight is a next-page load, so renderResult can
 * tell "no more pages" from "no results". Tapping a record opens its chat positioned at that
 * message.
 */
package com.alibaba.taurus.components.chatsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.dinggov.ui.widget.TaurusTextView;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.models.SearchChatRecordModel;

import java.util.ArrayList;

import taurus.ChatLocateNavigator;
import taurus.KeyboardUtil;
import taurus.R;
import taurus.SearchChatAdapter;
import taurus.SearchChatData;
import taurus.SimpleTextWatcher;
import taurus.StringUtils4;

/**
 * 按照会话 Id 搜索聊天记录
 */
public class SearchChatMsgListByCidView extends BaseComponentView<SearchChatData, SearchChatMsgListByCidPresenter>
        implements View.OnClickListener, SearchChatAdapter.OnItemClickListener2 {
    private Activity activity;
    private View rootView;
    private TextView emptyTipView;
    private TaurusTextView titleView;
    private TaurusPageableRecyclerView recyclerView;
    private ClearableEditText searchEditText;
    private View cancelView;
    private TaurusEmptyView errorView;
    private View watermarkView;
    private SearchChatMsgListByCidPresenter presenter;
    private SearchChatAdapter adapter;
    private String keyword;
    private boolean loadingMore;

    public SearchChatMsgListByCidView(Context context) {
        super(context);
        activity = (Activity) context;
        // The constructor only wires views and reads the intent extras; the first search is
        // started by the presenter's onStart, not here.
        rootView = LayoutInflater.from(context).inflate(R.layout.chatmsg_search_component_view, null);
        recyclerView = rootView.findViewById(R.id.search_recycler_view);
        rootView.findViewById(R.id.itv_back).setOnClickListener(this);
        emptyTipView = rootView.findViewById(R.id.search_empty_tip);
        titleView = rootView.findViewById(R.id.search_chat_title);
        searchEditText = rootView.findViewById(R.id.search_edit_text);
        cancelView = rootView.findViewById(R.id.search_cancel);
        errorView = rootView.findViewById(R.id.search_error_view);
        watermarkView = rootView.findViewById(R.id.search_watermark);
        cancelView.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchChatAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        searchEditText.addTextChangedListener(new EmptyQueryWatcher());
        errorView.setOnResetClickListener(v -> this.onResetClick(v));
        recyclerView.setOnLoadMoreListener(view -> this.onLoadMore(view));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> this.onEditorAction(v, actionId, event));

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            keyword = extras.getString("keyword");
            searchEditText.setText(keyword);
            titleView.setText(String.format(getContext().getString(R.string.search_chat_title_format), extras.getString("chat_title")));
        }
    }

    /**
     * Restarts from the first page with the text in the box, and does nothing when that text is
     * empty.
     */
    private void onResetClick(View v) {
        if (searchEditText.getText() != null) {
            keyword = searchEditText.getText().toString();
            if (!StringUtils4.isEmpty(keyword)) {
                loadingMore = false;
                presenter.searchChatMsg(keyword, true);
            }
        }
    }

    private void onLoadMore(TaurusPageableRecyclerView view) {
        loadingMore = true;
        presenter.searchChatMsg(keyword, false);
        // Paging is switched off so the list does not ask for the same page again; renderResult
        // turns it back on only when the data reports more.
        recyclerView.setPageable(false);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Concatenating with "" turns the Editable into a String.
        keyword = "" + searchEditText.getText();
        boolean isSearch;

        // Only the IME search action with non-empty text starts a search, and true is returned
        // only then, so the editor handles every other action itself.
        if (!StringUtils4.isEmpty(keyword)
                && actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtil.hideKeyboard((Activity) getContext());
            isSearch = true;
            recyclerView.setPageable(false);
            loadingMore = false;
            getPresenter().searchChatMsg(keyword, true);
        } else {
            isSearch = false;
        }

        return isSearch;
    }

    @Override
    public void setPresenter(SearchChatMsgListByCidPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public SearchChatMsgListByCidPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void renderResult(SearchChatData searchChatData) {
        super.renderResult(searchChatData);
        errorView.setVisibility(View.GONE);
        // The flag is read and reset before the checks, so every render ends a pending next-page
        // load.
        boolean wasLoadingMore = loadingMore;
        loadingMore = false;
        if (searchChatData.getRecords() == null || searchChatData.getRecords().size() == 0) {
            // An empty result from a next-page load means there is nothing more, so the list
            // already shown stays; only an empty first search shows the empty tip and clears the
            // list.
            if (wasLoadingMore) {
                return;
            }
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(String.format(activity.getString(R.string.search_empty_chat_result_tip_format), keyword));
            adapter.setItems(new ArrayList<>(0));
        } else {
            // With hasMore false, paging stops and the list is marked as ended.
            recyclerView.setPageable(searchChatData.hasMore);
            recyclerView.setEnd(!searchChatData.hasMore);
            emptyTipView.setVisibility(View.GONE);
            adapter.setItems(searchChatData.getRecords());
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        // This reverses the paging shutdown done by onLoadMore and onEditorAction and shows the
        // error view, which renderResult hides again.
        recyclerView.setPageable(true);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.hideKeyboard((Activity) getContext());
        // Both the back icon and cancel close the screen, but only cancel sets RESULT_OK.
        if (v == cancelView) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    @Override
    public void onItemClick(View v, SearchChatRecordModel model) {
        // Navigation is posted to run 200 ms later on the app ThreadPool rather than started at
        // once, using the tapped record's conversation id and message id.
        ThreadPool.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatLocateNavigator.openChatAndLocateMsg(SearchChatMsgListByCidView.this.getContext(), model.searchResult.message.getCid(), model.searchResult.message.getMid());
            }
        }, 200);
    }

    class EmptyQueryWatcher extends SimpleTextWatcher {

        private EmptyQueryWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the box empties the list straight away; keyword and the presenter are not
            // touched, so no search runs.
            if (s.length() == 0) {
                if (adapter != null) {
                    adapter.setItems(new ArrayList<>(0));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

/*
 * Runs paged searches of chat records inside one conversation for SearchChatMsgListByCidView.
 * onStart takes the conversation id and keyword from its arguments and starts the first page;
 * searchChatMsg builds up pages in mSearchChatRecordModels and hands the whole list to the view as
 * SearchChatData. Subscriptions are kept in a CompositeDisposable that onDestroy disposes.
 */
package com.alibaba.taurus.components.chatsearch;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.models.SearchChatRecordModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ChatMessageSearcher;
import taurus.SearchChatData;
import taurus.TaurusLogger;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 按照会话 Id 搜索聊天记录
 */
public class SearchChatMsgListByCidPresenter extends BaseComponentPresenter<SearchChatMsgListByCidView> {
    private static final String TAG = "SearchChatMsgListByCidPresenter";
    private List<SearchChatRecordModel> mSearchChatRecordModels;
    private String mCid;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onStart(Bundle args) {
        mCid = args.getString("conversation_id");
        String keyword = args.getString("keyword");
        mSearchChatRecordModels = new ArrayList<>();
        searchChatMsg(keyword, true);
    }

    /**
     * A first-page call replaces the collected records and a later call appends to them, so the
     * view always gets the whole list so far, never a single page.
     */
    void searchChatMsg(String keyword, boolean isFirstPage) {
        if (getView() != null)
            getView().showLoading();
        Disposable disposable = ChatMessageSearcher.create().searchChatRecords(mCid, keyword, isFirstPage)
                .subscribe(SearchChatRecords -> {
                    // A null page is treated as zero records, so the view is still called with an
                    // empty SearchChatData.
                    if (SearchChatRecords == null) {
                        SearchChatRecords = new ArrayList<>(0);
                    }
                    SearchChatData searchChatData = new SearchChatData();
                    // When the page is empty, neither records nor hasMore are set, and the
                    // collected list is left unchanged.
                    if (SearchChatRecords.size() > 0) {
                        if (isFirstPage) {
                            mSearchChatRecordModels.clear();
                        }
                        mSearchChatRecordModels.addAll(SearchChatRecords);
                        searchChatData.setRecords(mSearchChatRecordModels);
                        // A full page means more may follow: with a pageSize of 20, a page of 20
                        // gives hasMore true and a page of 7 gives false.
                        searchChatData.setHasMore(!(SearchChatRecords.size() < ChatMessageSearcher.pageSize));
                    }

                    if (getView() != null)
                        getView().renderResult(searchChatData);
                }, searchChatError -> {
                    // Errors are only logged; the view gets no render call.
                    TaurusLogger.error("TaurusSearch", TAG, searchChatError.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        ChatMessageSearcher.create().dispose();
    }
}

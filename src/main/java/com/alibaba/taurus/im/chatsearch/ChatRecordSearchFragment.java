/*
 * Runs chat-record search inside one conversation: keyword and conversation id come from the
 * fragment arguments, filter chips add sender, time and @-user conditions, and results show in a
 * paged list. onSearchTextChanged serves new searches, filter changes and load-more alike. It
 * resets paging only when the keyword or filter differs from the last search, then requests the
 * page at loadedCount. Search callbacks run on the main thread, update loadedCount, totalCount and
 * hasMore, and hand each page to resolveSenders. resolveSenders fetches sender profiles, builds
 * rows, sorts them newest first and appends them. Tapping a row opens the conversation at that
 * message.
 */
package com.alibaba.taurus.im.chatsearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMSearchChatContentListener;
import com.alibaba.android.ark.AIMSearchChatContentParams;
import com.alibaba.android.ark.AIMSearchChatResult;
import com.alibaba.android.ark.AIMSearchService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.auth.AuthService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import taurus.ActivityUtils;
import taurus.AppConfig2;
import taurus.AppResources9;
import taurus.ChatSearchFilterPresenter;
import taurus.ContactSelectUtils;
import taurus.HomeCallbacks;
import taurus.ImDisplayNameUtils;
import taurus.ImLog;
import taurus.KeyboardUtil;
import taurus.MainHandler;
import taurus.MainScheduler;
import taurus.MessageFilterCriteria;
import taurus.SearchResultItem;
import taurus.SessionManager;
import taurus.TaurusManager;

/**
 * 聊天记录搜索结果页面
 */

public class ChatRecordSearchFragment extends AbsSearchFragment implements View.OnClickListener, TaurusPageableRecyclerView.OnLoadMoreListener, ChatRecordAdapter.OnResultClickListener, HomeCallbacks.HomeCallback {

    /**
     * 过滤器入口
     */
    private FrameLayout containerView;
    /**
     * The chips live in the activity layout; as buildSearchParams uses them, filter.messageTypes
     * carries sender uids and filter.conversationTypes carries @-user uids.
     */
    private TextView senderFilterView, timeFilterView, atUserFilterView;
    private ChatSearchFilterPresenter filterHelper;
    /**
     * Current criteria from the filter presenter; null until the first onEvent, and then no filter
     * applies.
     */
    private MessageFilterCriteria filter;
    private MessageFilterCriteria lastFilter;       // 记录上一次查询条件，用于判断是都需要重新查询

    private TextView tipsView, summaryView;
    private TaurusPageableRecyclerView recordList;
    private ChatRecordAdapter adapter;

    private String keyword;

    // 当前会话id
    private String conversationId = "";

    /**
     * Results received for the current search; this is also the offset of the next page request,
     * and it is reset to 0 whenever a new search starts.
     */
    private int loadedCount = 0;
    /**
     * Total reported by the first non-empty page of the current search.
     */
    private int totalCount = 0;
    /**
     * Cleared once loadedCount reaches totalCount; while it is false, searchChatContent and
     * onLoadMore send nothing until a new search resets it.
     */
    private boolean hasMore = true;

    public ChatRecordSearchFragment() {
        keyword = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            conversationId = getArguments().getString("conversation_id");
        }
        // Each double quote is doubled, so a"b becomes a""b; this escaped value is what the search
        // params and the filter selectors receive.
        conversationId = conversationId.replaceAll("\"", "\"\"");
        tipsView = (TextView) mFragmentView.findViewById(AppResources9.IdResources.tv_tips);
        summaryView = (TextView) mFragmentView.findViewById(AppResources9.IdResources.tv_search_result_summary);
        // initFilterViews reads the chips from the activity, so getActivity must be non-null at
        // this point.
        initFilterViews();
        recordList = (TaurusPageableRecyclerView) mFragmentView.findViewById(AppResources9.IdResources.chat_record_list);
        // 20 matches the page window that buildSearchParams requests.
        recordList.setPrefetchSize(20);
        adapter = new ChatRecordAdapter(getActivity());
        recordList.setAdapter(adapter);
        adapter.setResultClickListener(this);
        recordList.setOnLoadMoreListener(this);

        // First search: keyword was just set to this same value, so with no filter yet
        // isFilterChanged is false and no reset runs, while loadedCount is already 0 and hasMore
        // true. An empty keyword goes straight to the empty state.
        onSearchTextChanged(keyword);
        return mFragmentView;
    }

    // 初始化过滤器view
    private void initFilterViews() {
        filterHelper = new ChatSearchFilterPresenter(this);
        senderFilterView = (TextView) getActivity().findViewById(AppResources9.IdResources.filter_sender);
        timeFilterView = (TextView) getActivity().findViewById(AppResources9.IdResources.filter_time);
        atUserFilterView = (TextView) getActivity().findViewById(AppResources9.IdResources.filter_at_user);
        containerView = (FrameLayout) getActivity().findViewById(AppResources9.IdResources.fl_fragment_container);
        senderFilterView.setOnClickListener(this);
        timeFilterView.setOnClickListener(this);
        atUserFilterView.setOnClickListener(this);

        // A config switch hides the @-user chip, while the other two always show.
        if (AppConfig2.INSTANCE.isDisableImMessageSearchByAtUser()) {
            atUserFilterView.setVisibility(View.GONE);
        }
    }

    // 提交各个维度的过滤条件，触发重新搜索
    @Override
    public void onEvent(MessageFilterCriteria criteria) {
        // The previous criteria become lastFilter before filter is replaced, so isFilterChanged
        // compares the new choice with the old one; with no previous filter lastFilter is null, so
        // any new filter counts as changed.
        if (filter != null) {
            lastFilter = new MessageFilterCriteria(filter.messageTypes, filter.startTime, filter.endTime, filter.conversationTypes);
        } else {
            lastFilter = null;
        }

        filter = new MessageFilterCriteria(criteria.messageTypes, criteria.startTime, criteria.endTime, criteria.conversationTypes);

        // Each chip turns blue with a count or range when its dimension is set and goes back to
        // the gray default otherwise; the time chip checks only startTime but shows both ends.
        if (!criteria.messageTypes.isEmpty()) {
            senderFilterView.setBackgroundResource(AppResources9.DrawableIds.bg_blue_tag);
            senderFilterView.setText(TaurusManager.getApplication().getString(AppResources9.StringIds.filter_sender_select, criteria.messageTypes.size()));
            senderFilterView.setTextColor(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.search_select_color));
        } else {
            senderFilterView.setBackgroundResource(AppResources9.DrawableIds.bg_gray_tag);
            senderFilterView.setText(TaurusManager.getApplication().getString(AppResources9.StringIds.filter_sender));
            senderFilterView.setTextColor(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.search_unselect_color));
        }
        if (criteria.startTime > 0) {
            timeFilterView.setBackgroundResource(AppResources9.DrawableIds.bg_blue_tag);
            timeFilterView.setText(TaurusManager.getApplication().getString(AppResources9.StringIds.filter_time_select, formatDate(criteria.startTime), formatDate(criteria.endTime)));
            timeFilterView.setTextColor(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.search_select_color));
        } else {
            timeFilterView.setBackgroundResource(AppResources9.DrawableIds.bg_gray_tag);
            timeFilterView.setText(TaurusManager.getApplication().getString(AppResources9.StringIds.filter_time));
            timeFilterView.setTextColor(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.search_unselect_color));
        }
        if (!criteria.conversationTypes.isEmpty()) {
            atUserFilterView.setBackgroundResource(AppResources9.DrawableIds.bg_blue_tag);
            atUserFilterView.setText(TaurusManager.getApplication().getString(AppResources9.StringIds.filter_at_user_select, criteria.conversationTypes.size()));
            atUserFilterView.setTextColor(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.search_select_color));
        } else {
            atUserFilterView.setBackgroundResource(AppResources9.DrawableIds.bg_gray_tag);
            atUserFilterView.setText(TaurusManager.getApplication().getString(AppResources9.StringIds.filter_at_user));
            atUserFilterView.setTextColor(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.search_unselect_color));
        }

        // Re-runs the search with the unchanged keyword, so only the filter comparison decides
        // whether paging restarts.
        onSearchTextChanged(keyword);

    }

    private String formatDate(long timestamp) {
        // The pattern comes from a string resource, and a new formatter is built per call.
        SimpleDateFormat adf = new SimpleDateFormat(TaurusManager.getApplication().getString(AppResources9.StringIds.time_ymd2), Locale.getDefault());
        return adf.format(timestamp);
    }

    // 判断query或者过滤条件是否发生变化，此时需要重新查询；否则就是加载更多，不会重新查询
    private boolean isFilterChanged(String newQuery, MessageFilterCriteria newFilter) {
        // A changed query, or a non-null filter unequal to lastFilter, means a fresh search; a
        // null filter never counts as changed. Keyword "a" changing to "ab" returns true, while a
        // repeat with the same keyword and a filter equal to lastFilter returns false and
        // continues paging.
        boolean queryChanged = !TextUtils.equals(keyword, newQuery);
        boolean filterChanged = newFilter != null && !newFilter.equals(lastFilter);
        if (filterChanged || queryChanged) {
            return true;
        }
        return false;
    }

    @Override
    public void onSearchTextChanged(String query) {
        // Shows the filter bar; showEmptyState may hide it again below.
        containerView.setVisibility(View.VISIBLE);
        // Reset for a fresh search: drop the rows, re-enable paging, start at offset 0 and hide
        // the summary.
        if (isFilterChanged(query, filter)) {
            adapter.clearItems();
            hasMore = true;
            loadedCount = 0;
            recordList.setPageable(true);
            showTotal(0);

            // Record the criteria this search used, so the load-more calls that follow compare
            // against them and keep paging.
            if (filter != null) {
                lastFilter = new MessageFilterCriteria(filter.messageTypes, filter.startTime, filter.endTime, filter.conversationTypes);
            }
        }

        // Assigned only after isFilterChanged, which must still see the old keyword to detect a
        // new query.
        keyword = query;
        // With no keyword, time range, senders or @ users, nothing is requested.
        if (!hasSearchCondition()) {
            showEmptyState();
            return;
        }

        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // The IM user id pairs the session account id with the auth domain.
        searchChatContent(new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain()), query);
    }

    private void searchChatContent(AIMUserId userId, String query) {
        // Guards both first-page and later requests once the last page has arrived.
        if (!hasMore) {
            return;
        }

        AIMSearchChatContentParams searchParams = buildSearchParams(query);
        AIMManager imManager = AIMEngine.GetAIMEngine().GetIMManager(userId);
        // Without an IM manager or search service the call returns with no UI change and no
        // callback.
        if (imManager == null) {
            return;
        }

        AIMSearchService searchService = imManager.GetSearchService();
        if (searchService == null) {
            return;
        }
        searchService.SearchChatContent(searchParams, new AIMSearchChatContentListener() {
            @Override
            public void OnSuccess(final ArrayList<AIMSearchChatResult> list, final int total) {
                // Results are posted to the main handler because they update views and the paging
                // fields.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // totalCount and the summary are set only from the first page, and only
                        // when that page is non-empty.
                        if (loadedCount == 0) {
                            if (list.size() > 0) {
                                totalCount = total;
                                showTotal(totalCount);
                            }
                        }

                        // An empty first page shows the empty state; an empty later page changes
                        // nothing and leaves hasMore as it was.
                        if (list == null || list.size() == 0) {
                            if (loadedCount == 0) {
                                showEmptyState();
                            }
                            return;
                        }
                        // Paging stops when the running count reaches the reported total. With
                        // totalCount 45 and pages of 20, counts go 20, 40, then 45, and the third
                        // page switches paging off.
                        loadedCount += list.size();
                        if (loadedCount >= totalCount) {
                            hasMore = false;
                            recordList.setPageable(false);
                            ImLog.logWarn("ChatRecordSearchFragment", "no more data:total=" + totalCount + "chatNum=" + loadedCount);
                        }

                        // Rows reach the adapter only after resolveSenders has fetched the sender
                        // profiles.
                        resolveSenders(list);
                    }
                });
            }

            @Override
            public void OnFailure(AIMError aimError) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure on the first page clears the list and shows the same state as an
                        // empty result; a failure on a later page keeps the loaded rows.
                        if (loadedCount == 0) {
                            showEmptyState();
                        } else {
                            ImLog.logError("ChatRecordSearchFragment", "search failed:" + aimError);
                        }
                    }
                });
            }
        });
    }

    private AIMSearchChatContentParams buildSearchParams(String query) {
        // Text, struct and custom content are searched, together with the custom message type
        // listed below and the at, reply and text search fields.
        ArrayList<AIMMsgContentType> contents = new ArrayList<>();
        contents.add(AIMMsgContentType.CONTENT_TYPE_TEXT);
        contents.add(AIMMsgContentType.CONTENT_TYPE_STRUCT);
        contents.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);


        // 设置搜索自定义消息类型
        ArrayList<Integer> customMsgTypes = new ArrayList<>();
        customMsgTypes.add(1205);

        ArrayList<String> searchFields = new ArrayList<>(3);
        searchFields.add("at_msg");
        searchFields.add("reply_msg");
        searchFields.add("text_msg");


        ArrayList<String> conversationIds = new ArrayList<>();
        // The search is limited to the one conversation id from the arguments.
        conversationIds.add(conversationId);

        // Null sender and @-user lists, start 0 and end now are the values used when no filter is
        // set.
        ArrayList<AIMUserId> senderIds = null;
        ArrayList<AIMUserId> atUserIds = null;
        long startTime = 0;
        long endTime = System.currentTimeMillis();

        if (filter != null) {
            // Lists are created only for non-empty selections; an empty selection leaves them
            // null, and its loop runs zero times.
            if (filter.messageTypes.size() > 0) {
                senderIds = new ArrayList<>(filter.messageTypes.size());
            }
            for (String uid : filter.messageTypes) {
                senderIds.add(new AIMUserId(uid, AuthService.getInstance().getDomain()));
            }
            startTime = filter.startTime;
            // An end time of 0 means up to the current moment.
            endTime = filter.endTime == 0 ? System.currentTimeMillis() : filter.endTime;

            if (filter.conversationTypes.size() > 0) {
                atUserIds = new ArrayList<>(filter.conversationTypes.size());
            }
            for (String uid : filter.conversationTypes) {
                atUserIds.add(new AIMUserId(uid, AuthService.getInstance().getDomain()));
            }
        }

        // Page bounds are loadedCount and loadedCount + 20, for example 40 and 60 after two full
        // pages.
        AIMSearchChatContentParams searchParams = new AIMSearchChatContentParams(query, loadedCount,
                loadedCount + 20,
                startTime, endTime, true, false, contents,
                customMsgTypes,
                searchFields,               //搜索字段
                conversationIds,        //消息所属的上下文列表
                senderIds, atUserIds);       //消息发送者和@的用户Id
        return searchParams;
    }

    private void sortResults(List<SearchResultItem> result) {
        Collections.sort(result, new Comparator<SearchResultItem>() {
            @Override
            public int compare(SearchResultItem first, SearchResultItem second) {
                // Descending by createdAt, so the newest message comes first; sorting covers one
                // page at a time because each page is appended separately.
                return Long.compare(second.result.getMessage().getCreatedAt(), first.result.getMessage().getCreatedAt());
            }
        });
    }

    private void resolveSenders(final ArrayList<AIMSearchChatResult> chatResult) {
        if (chatResult.size() > 0) {
            // Collects distinct sender uids, so a page of three messages by two senders queries
            // two users.
            Set<String> coreAccountIds = new HashSet<>();
            for (AIMSearchChatResult chat : chatResult) {
                coreAccountIds.add(chat.message.sender.uid);
            }
            // Callbacks run on the main thread; an error is only logged, and that page adds no
            // rows.
            ContactSelectUtils.queryUsers(new ArrayList<>(coreAccountIds))
                    .observeOn(MainScheduler.mainThread())
                    .subscribe( users -> {bindUsers(chatResult, users);}, error -> {logError(error);});
        }
    }

    private void bindUsers(final ArrayList<AIMSearchChatResult> chatResult, List<User> users) throws Exception {
        List<SearchResultItem> result = new ArrayList<>();
        // Joins profiles to results by sender uid against accountId; a result whose sender is not
        // among the returned users is dropped, and each match makes one row.
        for (int i = 0; i < users.size(); i++) {
            for (int j = 0; j < chatResult.size(); j++) {
                if (chatResult.get(j).message.sender.uid.equals(users.get(i).accountId)) {
                    SearchResultItem resultItem = new SearchResultItem();
                    resultItem.result = chatResult.get(j);
                    User user = users.get(i);
                    if (user != null) {
                        // A missing avatar or name becomes an empty string; the title uses the
                        // display name resolved for this sender in this conversation, or is empty.
                        resultItem.url = user.avatar == null ? "" : user.avatar;
                        resultItem.subtitle = user.name == null ? "" : user.name;    // subtitle用来做用户标题
                        String displayName = ImDisplayNameUtils.getDisplayName(ImUserDisplaySituation.CHAT_SEARCH_MESSAGE_HISTORY, resultItem.result.message.sender.uid,
                                resultItem.result.message.cid, user.name, user.memo);
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = "";
                        }
                        resultItem.title = displayName;
                    }
                    result.add(resultItem);
                }
            }
        }

        // Sorted before appending, so the page's rows enter the adapter newest first.
        sortResults(result);
        adapter.addItems(result);
    }

    private static void logError(Throwable t) throws Exception {
        ImLog.logError("ChatRecordSearchFragment", t.getMessage());
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.fragment_chat_record_search;
    }

    @Override
    public void onSearchDismiss() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each chip hides the keyboard first, then asks the presenter for its selector or date
        // picker; the chosen criteria come back through onEvent.
        if (v.equals(senderFilterView)) {
            if (getActivity() != null) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
            filterHelper.openSenderSelector(conversationId, 3);
        } else if (v.equals(timeFilterView)) {
            if (getActivity() != null) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
            filterHelper.showStartDatePicker();
        } else if (v.equals(atUserFilterView)) {
            if (getActivity() != null) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
            filterHelper.openAtUserSelector(conversationId, 5);
        }

    }
    @Override
    public void onLoadMore(TaurusPageableRecyclerView list) {
        // Load-more reuses onSearchTextChanged with the current keyword; with keyword and filter
        // unchanged no reset happens, and the next page starts at loadedCount.
        if (!hasMore) {
            return;
        }

        onSearchTextChanged(keyword);
    }

    @Override
    public void onResultClick(AIMSearchChatResult chat) {
        // A result without a message cannot be opened and is ignored.
        if (chat == null) {
            return;
        }
        final AIMMessage message = chat.message;
        if (message == null) {
            return;
        }

        // Closes the soft keyboard, then navigates 200 ms later on the main handler.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            ActivityUtils.hideInputMethod(getActivity(), getActivity().getCurrentFocus());
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to("https://qr.app.example/page/conversation", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", message.cid);
                        try {
                            intent.putExtra("anchor_id", Long.valueOf(message.mid));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return intent;
                    }
                });
            }
        }, 200);
    }

    private void showEmptyState() {
        // Clears the rows in both cases. With no condition the filter bar, summary and tips all
        // hide; with a condition the filter bar stays and the tips show the empty-result hint.
        adapter.clearItems();
        if (!hasSearchCondition()) {
            containerView.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            summaryView.setText(null);
            summaryView.setVisibility(View.GONE);
            tipsView.setText(String.format(getString(AppResources9.StringIds.dt_search_empty_hint_without_keyword)));
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasSearchCondition() {
        // True when any one of keyword, a time bound, a sender or an @ user is set; an empty
        // keyword plus one chosen sender gives true.
        boolean result = !TextUtils.isEmpty(keyword);
        if (filter != null && (filter.startTime != 0 || filter.endTime != 0)) {
            result = true;
        }
        if (filter != null && filter.messageTypes != null && filter.messageTypes.size() > 0) {
            result = true;
        }
        if (filter != null && filter.conversationTypes != null && filter.conversationTypes.size() > 0) {
            result = true;
        }
        return result;
    }

    // 显示搜索结果总数目
    private void showTotal(int total) {
        // Tips always hide; a total of 0 also hides the summary, though its text is still set.
        tipsView.setVisibility(View.GONE);
        summaryView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        summaryView.setText(String.format(getString(AppResources9.StringIds.total_find_chat_record_new), total));
    }

}

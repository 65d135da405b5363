/*
 * Searches chat messages by keyword within conversations and turns the hits into records that
 * carry the sender's name and avatar. For each conversation, SearchChatContent queries are chained
 * through callbacks: searchFirstPage handles file-type custom messages, then searchNextPage runs a
 * text query and then a typed query, stepping searchPhase from 0 to 1 to -1 and gathering every
 * hit in results. fetchSenderInfo then looks up each distinct sender and sorts the records newest
 * first. The time cursors are static and shared by all instances.
 */
package taurus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMSearchChatContentListener;
import com.alibaba.android.ark.AIMSearchChatContentParams;
import com.alibaba.android.ark.AIMSearchChatResult;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

@Deprecated
public class ChatMessageSearcher {

    /**
     * Per-query result limit. search sets it to 999 and searchChatRecords sets it to 20, and
     * because it is static, the most recent setter applies to every instance.
     */
    public static int pageSize = 999;
    /**
     * Each cursor holds the creation time just below the oldest hit of the last page of its query
     * kind. Zero means start from the current time, and a reset puts all three back to zero.
     */
    private static long cursorSecondary;
    private static long cursorFirst;
    private static long cursorDefault;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Hits from all queries of the current search; resetAndSearch replaces it with a new list each
     * time.
     */
    private ArrayList<AIMSearchChatResult> results;
    /**
     * 0 for the plain text query, 1 for the typed follow-up query, and -1 once the chain has
     * finished.
     */
    private int searchPhase;

    public static ChatMessageSearcher create() {
        return new ChatMessageSearcher();
    }

    @Deprecated
    public void search(final List<SearchComplexModel> conversations, final String keyword, final SignCallback<List<SearchComplexModel>> callback) {
        pageSize = 999;
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // Needs the session's user info; its account id and the auth domain together form the user
        // id used for searching.
        final AIMUserId userId = new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain());
        final List<SearchComplexModel> listResults = new ArrayList<>();
        // concatMap searches conversations one at a time in list order, so the shared results
        // field and cursors serve only one conversation at a time. mergeConversationInfo appends
        // one entry per conversation that has hits, and completion hands the whole list to the
        // callback.
        Disposable disposable = Observable.fromIterable(conversations)
                .concatMap(data -> searchConversation(userId, keyword, data))
                .subscribe(data -> mergeConversationInfo(conversations, listResults, data),
                        e -> emitError(callback, e),
                        () -> emitResult(callback, listResults));
        disposables.add(disposable);
    }

    private static void emitResult(SignCallback<List<SearchComplexModel>> callback, List<SearchComplexModel> chatMessageModelList) throws Exception {
        callback.onSuccess(chatMessageModelList);
    }

    private static void emitError(SignCallback<List<SearchComplexModel>> callback, Throwable e) throws Exception {
        callback.onError(new ApiError("0", e.getMessage()));
    }

    private static void mergeConversationInfo(List<SearchComplexModel> conversationInfo, List<SearchComplexModel> chatMessageModelList, List<SearchChatRecordModel> searchChatRecordModels) throws Exception {
        if (searchChatRecordModels == null) {
            searchChatRecordModels = new ArrayList<>(0);
        }
        int size = searchChatRecordModels.size();
        if (size > 0) {
            // Every record in one emission comes from a single conversation's query, so the first
            // record's cid identifies it. For example, three hits in conversation X give one model
            // with count 3 plus X's conversation and user.
            String cid = searchChatRecordModels.get(0).searchResult.message.cid;
            SearchComplexModel searchComplexModel = new SearchComplexModel();
            // If no conversation matches the cid, the model is still added with its count and
            // records but without a conversation or user.
            for (SearchComplexModel complexModel : conversationInfo) {
                if (cid.equals(complexModel.getConversation().conversationId())) {
                    searchComplexModel.getChatMessageModel().setConversation(complexModel.getConversation());
                    searchComplexModel.getChatMessageModel().setUser(complexModel.getUserBean());
                }
            }
            searchComplexModel.getChatMessageModel().setCount(size);
            searchComplexModel.getChatMessageModel().setRecords(searchChatRecordModels);
            chatMessageModelList.add(searchComplexModel);
        }
    }

    private ObservableSource<List<SearchChatRecordModel>> searchConversation(final AIMUserId userId, final String keyword, final SearchComplexModel searchComplexModel) throws Exception {
        final String conversationId = searchComplexModel.getConversation().conversationId();
        // An empty id still emits an empty list and completes, so concatMap can finish.
        // mergeConversationInfo then skips it.
        if (TextUtils.isEmpty(conversationId)) {
            return Observable.<List<SearchChatRecordModel>>create(emitter -> emitEmpty(emitter));
        }
        return searchChatRecordsFor(userId, conversationId, keyword, true);
    }

    private static void emitEmpty(ObservableEmitter<List<SearchChatRecordModel>> emitter) throws Exception {
        emitter.onNext(new ArrayList<SearchChatRecordModel>(0));
        emitter.onComplete();
    }

    public Observable<List<SearchChatRecordModel>> searchChatRecords(final String conversationId, final String keyword, final boolean reset) {
        // Uses smaller pages for paging through one conversation; callers pass reset false to
        // continue from the stored cursors.
        pageSize = 20;
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        final AIMUserId userId = new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain());
        return searchChatRecordsFor(userId, conversationId, keyword, reset);
    }

    private Observable<List<SearchChatRecordModel>> searchChatRecordsFor(final AIMUserId userId, final String conversationId, final String keyword, final boolean reset) {
        // Runs the query chain inside create. flatMap then turns an empty hit list into an empty
        // emission, or enriches the hits with sender data.
        return Observable.<ArrayList<AIMSearchChatResult>>create(emitter -> resetAndSearch(reset, userId, conversationId, keyword, emitter))
                .flatMap(data -> handleResults(data));
    }

    private ObservableSource<List<SearchChatRecordModel>> handleResults(ArrayList<AIMSearchChatResult> data) throws Exception {
        // Skips the user lookup when nothing was found.
        if (data.size() == 0) {
            return Observable.<List<SearchChatRecordModel>>create(emitter -> emitEmptyResult(emitter));
        }
        return fetchUsersAndRecords();
    }

    private static void emitEmptyResult(ObservableEmitter<List<SearchChatRecordModel>> emitter) throws Exception {
        emitter.onNext(new ArrayList<SearchChatRecordModel>(0));
        emitter.onComplete();
    }

    private void resetAndSearch(boolean reset, AIMUserId userId, String conversationId, String keyword, ObservableEmitter<ArrayList<AIMSearchChatResult>> emitter) throws Exception {
        // Clears per-instance state on each subscription. The cursors persist unless reset is set,
        // which is how a later page continues where the previous one stopped.
        results = new ArrayList<>();
        searchPhase = 0;
        if (reset) {
            cursorSecondary = 0;
            cursorDefault = 0;
            cursorFirst = 0;
        }
        searchFirstPage(userId, conversationId, keyword, emitter);
    }

    private void searchFirstPage(final AIMUserId userId, final String conversationId, final String keyword, final ObservableEmitter<ArrayList<AIMSearchChatResult>> emitter) {
        Log.d("searchInfo ", " cid: " + conversationId);
        ArrayList<AIMMsgContentType> contentTypes = new ArrayList<>();
        contentTypes.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);
        ArrayList<String> messageTypes = new ArrayList<>(MESSAGE_TYPE_FIRST_SEARCH);
        messageTypes.add("file_msg");
        messageTypes.add("folder_msg");
        messageTypes.add("space_file_msg");
        ArrayList<String> cids = new ArrayList<>(1);
        // Each double quote is doubled before the id is passed as the conversation filter; for
        // example, a"b becomes a""b.
        cids.add(conversationId.replaceAll("\"", "\"\""));
        // A zero cursor starts from now; otherwise the search resumes just below the oldest hit
        // seen so far.
        long cursorLong = cursorFirst == 0 ? System.currentTimeMillis() : cursorFirst;
        // Queries custom content restricted to the three file message type strings added above.
        final AIMSearchChatContentParams chatContentParams = new AIMSearchChatContentParams(keyword, START_TIME, pageSize, 0, cursorLong, ENABLE_PREFIX_SEARCH, ENABLE_FUZZY_SEARCH, contentTypes, null, messageTypes, cids, null, null);
        Log.d("searchInfo ", " chatContentParams: " + chatContentParams.toString());
        AIMEngine.GetAIMEngine().GetIMManager(userId).GetSearchService().SearchChatContent(chatContentParams, new AIMSearchChatContentListener() {
            @Override
            public void OnSuccess(ArrayList<AIMSearchChatResult> data, int totalCount) {
                if (data.size() > 0) {
                    // The last hit's createdAt minus one becomes the cursor, so the next page
                    // skips that message; for example, 1000 gives 999.
                    cursorFirst = data.get(data.size() - 1).getMessage().getCreatedAt() - 1;
                }

                results.addAll(data);
                searchNextPage(userId, conversationId, keyword, emitter);
            }

            @Override
            public void OnFailure(final AIMError error) {
                // A failure here still moves on to the text query, and the error is posted to the
                // main thread separately.
                searchNextPage(userId, conversationId, keyword, emitter);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reportError(emitter, error);
                    }
                });
            }

            private static void reportError(ObservableEmitter<ArrayList<AIMSearchChatResult>> emitter, AIMError error) {
                // tryOnError avoids an undeliverable error once the subscriber is gone; the
                // failure is logged either way.
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(error.reason));
                }
                TaurusLogger.error("TaurusSearch", "ChatMsgSearchUtil", "onException: " + error.code + ", " + error.reason);
            }
        });
    }

    private static final int START_TIME = 0;
    private static final boolean ENABLE_PREFIX_SEARCH = true;
    private static final boolean ENABLE_FUZZY_SEARCH = false;
    /**
     * Initial capacity of the type list, not a message type.
     */
    private static final int MESSAGE_TYPE_FIRST_SEARCH = 3;

    private void searchNextPage(final AIMUserId userId, final String conversationId, final String keyword, final ObservableEmitter<ArrayList<AIMSearchChatResult>> emitter) {
        ArrayList<AIMMsgContentType> contentTypes = new ArrayList<>();
        contentTypes.add(AIMMsgContentType.CONTENT_TYPE_TEXT);
        ArrayList<Integer> attrTypes = null;
        ArrayList<String> messageTypes = null;
        // Phase 0 queries only text content with no attribute or type filter. Phase 1 adds struct
        // and custom content, attribute 1205 and three message types.
        if (searchPhase == 1) {
            contentTypes.add(AIMMsgContentType.CONTENT_TYPE_STRUCT);
            contentTypes.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);
            attrTypes = new ArrayList<>();
            attrTypes.add(1205);
            messageTypes = new ArrayList<>(MESSAGE_TYPE_SECOND_SEARCH);
            messageTypes.add("at_msg");
            messageTypes.add("reply_msg");
            messageTypes.add("text_msg");
        }
        ArrayList<String> cids = new ArrayList<>(1);
        cids.add(conversationId.replaceAll("\"", "\"\""));
        long cursorLong;
        // Each phase keeps its own cursor, so paging through text hits does not move the typed
        // query's position.
        if (searchPhase == 1) {
            cursorLong = cursorSecondary == 0 ? System.currentTimeMillis() : cursorSecondary;
        } else {
            cursorLong = cursorDefault == 0 ? System.currentTimeMillis() : cursorDefault;
        }

        final AIMSearchChatContentParams chatContentParams = new AIMSearchChatContentParams(keyword, START_TIME, pageSize, 0, cursorLong, ENABLE_PREFIX_SEARCH, ENABLE_FUZZY_SEARCH, contentTypes, attrTypes, messageTypes, cids, null, null);
        AIMEngine.GetAIMEngine().GetIMManager(userId).GetSearchService().SearchChatContent(chatContentParams, new AIMSearchChatContentListener() {
            @Override
            public void OnSuccess(ArrayList<AIMSearchChatResult> searchChatResults, int totalCount) {
                // Phase 1 is the last query; it ends the chain by emitting every gathered hit and
                // completing.
                if (searchPhase == 1) {
                    if (searchChatResults.size() > 0) {
                        cursorSecondary = searchChatResults.get(searchChatResults.size() - 1).getMessage().getCreatedAt() - 1;
                    }
                    searchPhase = -1;
                    results.addAll(searchChatResults);
                    if (results.size() == 0) {
                        emitter.onNext(new ArrayList<AIMSearchChatResult>(0));
                    } else {
                        emitter.onNext(results);
                    }
                    emitter.onComplete();
                } else {
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    if (searchChatResults.size() > 0) {
                        cursorDefault = searchChatResults.get(searchChatResults.size() - 1).getMessage().getCreatedAt() - 1;
                    }
                    results.addAll(searchChatResults);
                    // Advancing to phase 1 before recursing makes the next call build the typed
                    // query.
                    searchPhase = 1;
                    searchNextPage(userId, conversationId, keyword, emitter);
                }
            }

            @Override
            public void OnFailure(final AIMError error) {
                // Unlike a failure on the first page, a failure here stops the chain: the emitter
                // receives an error and no further queries run.
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reportError(emitter, error);
                    }
                });

            }

            private static void reportError(ObservableEmitter<ArrayList<AIMSearchChatResult>> emitter, AIMError error) {
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(error.reason));
                }
                TaurusLogger.error("TaurusSearch", "ChatMsgSearchUtil", "onException: " + error.code + ", " + error.reason);
            }
        });
    }

    /**
     * Initial capacity of the second type list, not a message type.
     */
    private static final int MESSAGE_TYPE_SECOND_SEARCH = 2;

    private Observable<List<SearchChatRecordModel>> fetchUsersAndRecords() {
        return Observable.<List<SearchChatRecordModel>>create(emitter -> fetchSenderInfo(emitter));
    }

    private void fetchSenderInfo(final ObservableEmitter<List<SearchChatRecordModel>> emitter) throws Exception {
        if (results.size() > 0) {
            // A set collapses repeat senders, so each user is queried once; for example, five hits
            // from two senders give two ids.
            Set<String> uids = new HashSet<>();
            for (AIMSearchChatResult result : results) {
                uids.add(result.message.sender.uid);
            }
            UserProfileRepository userProfileRepository = TaurusSdk.getService(UserProfileRepository.class);
            StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder().ids(new ArrayList<>(uids)).build();
            userProfileRepository.queryUsers(staffQuery, new SignCallback<List<UserBean>>() {
                @Override
                public void onSuccess(List<UserBean> userList) {
                    List<SearchChatRecordModel> chatRecordModels = new ArrayList<>();
                    for (int i = 0; i < userList.size(); i++) {
                        UserBean userBean = userList.get(i);
                        // A user with an empty name gets the not-exist placeholder, which then
                        // appears as the sender name.
                        if (userBean != null && userBean.name != null && TextUtils.isEmpty(userBean.name.value)) {
                            userBean.name.value = TaurusManager.getApplication().getString(AppStrings.StringIds.search_user_not_exist);
                        }
                        // Pairs every hit with the returned user whose account id equals the hit's
                        // sender uid; hits whose sender is missing from userList produce no
                        // record.
                        for (int j = 0; j < results.size(); j++) {
                            if (results.get(j).message.sender.uid.equals(userList.get(i).vieweeAccountId)) {
                                SearchChatRecordModel searchChatRecordModel = new SearchChatRecordModel();
                                searchChatRecordModel.searchResult = results.get(j);
                                UserBean userBean1 = userList.get(i);
                                if (userBean1 != null) {
                                    searchChatRecordModel.senderAvatar = userBean1.avatar == null ? "" : userList.get(i).avatar.value;
                                    searchChatRecordModel.senderName = userBean1.name == null ? "" : userList.get(i).name.value;
                                }
                                chatRecordModels.add(searchChatRecordModel);
                            }
                        }
                    }
                    // newest messages first
                    Collections.sort(chatRecordModels, new Comparator<SearchChatRecordModel>() {
                        @Override
                        public int compare(SearchChatRecordModel first, SearchChatRecordModel second) {
                            // The sort is needed because the records were gathered per user and
                            // per query phase, not in time order.
                            return Long.compare(second.searchResult.getMessage().getCreatedAt(), first.searchResult.getMessage().getCreatedAt());
                        }
                    });
                    emitter.onNext(chatRecordModels);
                    emitter.onComplete();
                }

                @Override
                public void onError(final ApiError error) {
                    if (!emitter.isDisposed()) {
                        // A lookup failure errors the whole search observable, which in search
                        // also stops the remaining conversations.
                        emitter.tryOnError(new Throwable(error.errorMsg));
                    }
                    TaurusLogger.error("TaurusSearch", "ChatMsgSearchUtil", "onException: " + error.errorCode + ", " + error.errorMsg);
                }
            });
        } else {
            emitter.onNext(new ArrayList<SearchChatRecordModel>(0));
            emitter.onComplete();
        }
    }

    public void dispose() {
        // Cancels only the subscriptions made by search; observables returned by searchChatRecords
        // are not added here.
        disposables.dispose();
    }
}

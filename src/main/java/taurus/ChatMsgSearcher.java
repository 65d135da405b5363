/*
 * Runs a paged keyword search over chat messages through the IM engine's search service and turns
 * each page into records with sender name, avatar, conversation and title. A call to search
 * applies optional conversation, sender and time filters and requests the next page from the
 * stored offset. fillAndDeliver then hands the page to attachUserInfo, which looks up senders on
 * an IO thread and passes the records to filterByConversation; that step loads conversations,
 * drops excluded ones and fills single-chat titles. Paging state and one accumulated result holder
 * live on the instance, so one searcher serves one query's successive pages.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConvStatus;
import com.alibaba.android.ark.AIMConvType;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMSearchChatContentListener;
import com.alibaba.android.ark.AIMSearchChatContentParams;
import com.alibaba.android.ark.AIMSearchChatResult;
import com.alibaba.android.ark.AIMSearchService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

public class ChatMsgSearcher {

    AIMSearchService searchService;
    AIMConvService convService;

    /**
     * Resolves the search and conversation services for the session account in the current auth
     * domain. If any step throws, the exception is printed and the services stay null; later steps
     * check for this, so searchContent delivers without searching and filterByConversation returns
     * records unfiltered.
     */
    public ChatMsgSearcher() {
        try {
            final UserInfo userInfo = SessionManager.getInstance().getUserInfo();
            AIMUserId aimUserId = new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain());
            AIMManager manager = AIMEngine.GetAIMEngine().GetIMManager(aimUserId);
            searchService = manager.GetSearchService();
            convService = manager.GetConvService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        results = new ArrayList<>();
        resultHolder = new SearchResultHolder2.ChatRecordSearchResult();
    }

    /**
     * Set only from the count the service reports for the first page, at offset 0; later pages
     * leave it unchanged.
     */
    int totalCount = 0;
    /**
     * Starts true and is recomputed after each successful page; once false, search makes no
     * request and does not call its callback.
     */
    boolean hasMore = true;
    /**
     * Index of the next result to request, advanced by the size of each returned page.
     */
    int offset = 0;
    int fetchedCount = 0;
    /**
     * Records dropped by the conversation rules in the latest filter pass; it is reset at the
     * start of each pass.
     */
    int filteredCount = 0;
    /**
     * Search scopes sent with every request; applyParams appends to both lists.
     */
    ArrayList<String> convIds = new ArrayList<>();
    ArrayList<AIMUserId> userIds = new ArrayList<>();
    /**
     * Time window for the search: from 0 up to the moment this searcher was created, unless a
     * selection overrides it.
     */
    long startTime = 0;
    long endTime = System.currentTimeMillis();

    public static ChatMsgSearcher create() {
        return new ChatMsgSearcher();
    }


    /**
     * The raw results list is cleared for the new page, but resultHolder keeps records from
     * earlier pages, so the callback receives everything found so far.
     */
    public void search(String keyword, final SelectedConversations chatParams, final SignCallback<SearchResultHolder2.ChatRecordSearchResult> callback) {
        applyParams(chatParams);
        results.clear();
        if (hasMore) {
            searchContent(keyword, callback);
        }

    }

    /**
     * A null selection keeps the earlier window and scopes. The selection's createTime becomes the
     * upper time bound, and each selected id is paired with the current auth domain.
     */
    private void applyParams(SelectedConversations chatParams) {
        if (chatParams != null) {
            startTime = chatParams.startTime;
            endTime = chatParams.createTime;
            convIds.addAll(chatParams.getConversationIds());
            List<String> userParam = chatParams.selectedIds;
            for (String s : userParam) {
                userIds.add(new AIMUserId(s, AuthService.getInstance().getDomain()));
            }
        }
    }

    /**
     * Raw hits of the current page only; search clears it and attachUserInfo reads it.
     */
    private final ArrayList<AIMSearchChatResult> results;
    /**
     * Accumulates records across pages and carries the hasMore flag and total that are handed to
     * the caller.
     */
    private final SearchResultHolder2.ChatRecordSearchResult resultHolder;

    private void searchContent(String keyword, final SignCallback<SearchResultHolder2.ChatRecordSearchResult> callback) {
        if (searchService == null) {
            fillAndDeliver(callback);
            return;
        }
        // Requests the range from offset to offset + 20. For example, after two full pages the
        // offset is 40, so the request covers 40 to 60.
        int pageSize = 20;
        // Limits matches to text, struct and custom content, together with the listed subtypes and
        // message keys.
        ArrayList<AIMMsgContentType> aimMsgContentTypes = new ArrayList<>();
        aimMsgContentTypes.add(AIMMsgContentType.CONTENT_TYPE_TEXT);
        aimMsgContentTypes.add(AIMMsgContentType.CONTENT_TYPE_STRUCT);
        aimMsgContentTypes.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);

        ArrayList<Integer> msgSubTypes = new ArrayList<>();

        msgSubTypes.add(1205);
        msgSubTypes.add(6000);
        msgSubTypes.add(6003);
        msgSubTypes.add(6002);
        msgSubTypes.add(6008);

        ArrayList<String> msgKeys = new ArrayList<>(6);
        msgKeys.add("at_msg");//@某人的消息
        msgKeys.add("reply_msg");//引用的消息
        msgKeys.add("text_msg");
        msgKeys.add("file_msg");
        msgKeys.add("folder_msg");//包含文件夹消息卡片
        msgKeys.add("space_file_msg");

        // Holds a result offset, not a page index.
        final int pageNum = offset;
        AIMSearchChatContentParams params = new AIMSearchChatContentParams(
                keyword,
                pageNum,
                pageNum + pageSize,
                startTime,
                endTime,
                true,
                false,
                aimMsgContentTypes,
                msgSubTypes,
                msgKeys,
                convIds,
                userIds,
                null
        );


        // Rewrites every stored conversation id with each double quote doubled, so a"b becomes
        // a""b. The same list object is refilled in place.
        List<String> convList = new ArrayList<>(convIds);
        convIds.clear();
        for (String s : convList) {
            s = s.replaceAll("\"", "\"\"");
            convIds.add(s);
        }

        searchService.SearchChatContent(params, new AIMSearchChatContentListener() {
            @Override
            public void OnSuccess(final ArrayList<AIMSearchChatResult> aimSearchChatResults, final int i) {
                // A null page still delivers the holder as it stands, with paging state untouched.
                if (aimSearchChatResults == null) {
                    fillAndDeliver(callback);
                    return;
                }
                // 重新设置offset, count
                // 第一次拉取，记录下总数.后续拉取，不更新总条数
                if (offset == 0) {
                    totalCount = i;
                    fetchedCount = i;
                }
                // 下次从此offset开始拉取
                offset += aimSearchChatResults.size();
                hasMore = (offset < totalCount && aimSearchChatResults.size() > 0);
                results.addAll(aimSearchChatResults);
                fillAndDeliver(callback);
            }

            @Override
            public void OnFailure(final AIMError aimError) {
                // On failure the reason is logged and the existing holder is delivered unchanged.
                AppLogger.info("ChatMsgSearchNewUtil", aimError.getReason());
                fillAndDeliver(callback);
            }
        });
    }

    /**
     * Both branches finish the same way: they re-sort the holder, refresh hasMore and total, and
     * report through callback.onSuccess.
     */
    private void fillAndDeliver(final SignCallback<SearchResultHolder2.ChatRecordSearchResult> callback) {
        attachUserInfo(results, new SignCallback<List<SearchChatRecordModel>>() {
            @Override
            public void onError(ApiError error) {
                AppLogger.info("ChatMsgSearchNewUtil", error.errorMsg);
                // In this branch no new records are added. The held records are still sorted
                // newest first by message createdAt.
                Collections.sort(resultHolder.complexRecords, (m1, m2) ->
                        // 降序
                        Long.compare(m2.searchResult.message.createdAt, m1.searchResult.message.createdAt));
                resultHolder.hasMore = hasMore;
                // The total is fetched minus filtered. For example, 45 fetched and 3 filtered
                // gives 42. If filteredCount ever exceeds fetchedCount, the raw fetched count is
                // used instead.
                if (fetchedCount - filteredCount >= 0) {
                    resultHolder.total = fetchedCount - filteredCount;
                } else {
                    resultHolder.total = fetchedCount;
                }
                callback.onSuccess(resultHolder);
            }

            @Override
            public void onSuccess(List<SearchChatRecordModel> searchChatRecordModels) {
                Log.d("searchInfoNew", "getUserBeanList  " + searchChatRecordModels.size());
                // Held records equal to incoming ones are removed first, so by the model's equals
                // each record appears once after adding.
                resultHolder.complexRecords.removeAll(searchChatRecordModels);
                resultHolder.complexRecords.addAll(searchChatRecordModels);
                Collections.sort(resultHolder.complexRecords, (m1, m2) ->
                        // 降序
                        Long.compare(m2.searchResult.message.createdAt, m1.searchResult.message.createdAt));
                resultHolder.hasMore = hasMore;
                if (fetchedCount - filteredCount >= 0) {
                    resultHolder.total = fetchedCount - filteredCount;
                } else {
                    resultHolder.total = fetchedCount;
                }
                callback.onSuccess(resultHolder);
            }
        });
    }


    /**
     * With no results, the callback runs at once on the calling thread with an empty list.
     * Otherwise the lookup runs on the IO executor, and the callback is reached from that thread
     * or from later asynchronous listeners.
     */
    private void attachUserInfo(final ArrayList<AIMSearchChatResult> results, final SignCallback<List<SearchChatRecordModel>> callback) {
        if (results.isEmpty()) {
            callback.onSuccess(new ArrayList<SearchChatRecordModel>());
            return;
        }
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Collects each distinct sender uid so that one user query, with a page size of
                // 4096, covers the whole page.
                Set<String> strings = new HashSet<>();
                for (AIMSearchChatResult chatResult : results) {
                    if (chatResult.message != null) {
                        strings.add(chatResult.message.sender.uid);
                    }
                }
                UserRepository getInfo = TaurusSdk.getService(UserRepository.class);
                StaffQuery.StaffQueryBuilder result = new StaffQuery.StaffQueryBuilder().ids(new ArrayList<>(strings)).pageSize(4096);
                ServiceResult<List<User>> response = getInfo.queryUsers(result.build());
                // If the query fails or returns no data, an empty list is passed on, so this page
                // adds nothing to the holder.
                if (response == null || !response.success || response.data == null) {
                    callback.onSuccess(new ArrayList<SearchChatRecordModel>());
                    return;
                }
                // Each result with a message is matched against the user list by a linear scan, so
                // the cost grows with results times users.
                ArrayList<SearchChatRecordModel> resultList = new ArrayList<>(results.size());
                for (int i = 0; i < results.size(); i++) {
                    AIMSearchChatResult aimSearchChatResult = results.get(i);
                    if (aimSearchChatResult.message == null) {
                        continue;
                    }
                    String senderId = aimSearchChatResult.message.sender.uid;
                    for (int j = 0; j < response.data.size(); j++) {
                        User user = response.data.get(j);
                        if (user == null) {
                            continue;
                        }
                        // A name that is present but empty is replaced in place on the user object
                        // with the "user not exist" string resource.
                        if (user.name != null && TextUtils.isEmpty(user.name)) {
                            user.name = TaurusManager.getApplication().getString(R.string.search_user_not_exist);
                        }
                        // The first user whose accountId equals the sender uid yields one record;
                        // results with no matching user get no record.
                        if (TextUtils.equals(senderId, user.accountId)) {
                            SearchChatRecordModel record = new SearchChatRecordModel();
                            record.searchResult = results.get(i);
                            record.senderAvatar = user.avatar;
                            record.senderName = user.name;
                            resultList.add(record);
                            break;
                        }
                    }

                    TaurusLogger.error("TaurusSearch", "ChatMsgSearchNewUtil", " user not found");
                }
                filterByConversation(resultList, callback);
            }
        });
    }

    /**
     * Without a conversation service, records are returned unfiltered. No scheduler is set on the
     * chain, so each step runs on the thread where the conversation and contact listeners call
     * back.
     */
    private void filterByConversation(final ArrayList<SearchChatRecordModel> recordList, final SignCallback<List<SearchChatRecordModel>> callback) {
        if (convService == null) {
            AppLogger.error("ChatMsgSearchNewUtil", "convService is null ");
            callback.onSuccess(recordList);
            return;
        }

        // Resetting here means total only subtracts exclusions from the most recent page.
        filteredCount = 0;
        // fetchConversations attaches conversations and removes excluded records. resolveReceivers
        // then fills single-chat titles, and both the success and error paths deliver the same, by
        // then modified, record list.
        Observable.<List<AIMConversation>>create(emitter -> fetchConversations(recordList, emitter))
                .flatMap(convResult -> resolveReceivers(recordList, convResult))
                .subscribe(result -> deliverSuccess(callback, recordList, result), e -> deliverError(callback, recordList, e));
    }

    /**
     * 调用后端接口，判断是否存在被过滤会话
     */
    private void fetchConversations(ArrayList<SearchChatRecordModel> recordList, ObservableEmitter<List<AIMConversation>> emitter) throws Exception {
        // Asks for each distinct conversation id once. Every record here has a message, because
        // attachUserInfo skipped results without one.
        Set<String> alreadyFetch = new HashSet<>();
        for (SearchChatRecordModel record : recordList) {
            alreadyFetch.add(record.searchResult.message.cid);
        }

        convService.GetConversations(new ArrayList<>(alreadyFetch), new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> aimConversations) {
                // Attaches the conversation and its title to every record whose message cid
                // matches.
                for (SearchChatRecordModel record : recordList) {
                    for (AIMConversation aimConversation : aimConversations) {
                        if (TextUtils.equals(aimConversation.cid, record.searchResult.message.cid)) {
                            record.conversationTitle = aimConversation.title;
                            record.conversation = aimConversation;
                        }
                    }
                }

                // Removal goes through the iterator so the list can shrink during the loop. A
                // record is excluded when its conversation is kicked or dismissed, when its
                // extension biz_type equals "4", or when its cid equals the meeting cid. Records
                // without a conversation are kept.
                for (final Iterator<SearchChatRecordModel> it = recordList.iterator(); it.hasNext(); ) {
                    SearchChatRecordModel record = it.next();
                    AIMConversation conversation = record.conversation;
                    if (conversation != null && (
                            conversation.status == AIMConvStatus.CONV_STATUS_KICKED ||
                                    conversation.status == AIMConvStatus.CONV_STATUS_DISMISSED ||
                                    (conversation.extension != null && TextUtils.equals(
                                            conversation.extension.get("biz_type"),
                                            String.valueOf(4)))
                                    || TextUtils.equals(conversation.cid, String.valueOf(DTMeetingModuleInterface.getMeetingCid()))
                    )) {
                        filteredCount++;
                        it.remove();
                    }
                }
                // Emits every fetched conversation, including those whose records were just
                // removed.
                emitter.onNext(aimConversations);
                emitter.onComplete();
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AppLogger.error("ChatMsgSearchNewUtil", aimError.getReason());
                // On failure an empty list is emitted so the chain still completes. Records then
                // have no conversation, so none are filtered and none get a single-chat title.
                emitter.onNext(new ArrayList<AIMConversation>());
                emitter.onComplete();
            }
        });
    }

    /**
     * For single chats, collects the other participant's uid. If this user sent the message, the
     * uid is taken from the conversation id. Otherwise the sender's uid is used.
     */
    private static ObservableSource<List> resolveReceivers(ArrayList<SearchChatRecordModel> recordList, List<AIMConversation> result) throws Exception {
        List<Long> receivers = new ArrayList<>();
        for (SearchChatRecordModel record : recordList) {
            AIMConversation aimConversation = record.conversation;
            // 对单聊会话，额外获取receiverUid
            if (aimConversation != null && aimConversation.type == AIMConvType.CONV_TYPE_SINGLE) {
                // If the uid cannot be parsed or derived, the error is logged and that record
                // contributes no receiver.
                try {
                    String senderId = record.searchResult.message.sender.uid;
                    // 如果是自己发送的，则取对象的uid, 否则取发送者的uid
                    if (TextUtils.equals(SessionManager.getInstance().getUserId(), senderId)) {
                        long uid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(aimConversation.cid);
                        receivers.add(uid);
                    } else {
                        receivers.add(Long.parseLong(senderId));
                    }
                } catch (Exception e) {
                    AppLogger.error("ChatMsgSearchNewUtil", "get receiver uid error");
                }
            }
        }

        // With no single-chat receivers, the conversation list passes through unchanged. Otherwise
        // the contacts are looked up, and their names become titles of records that still lack
        // one.
        if (receivers.size() <= 0 || recordList.size() <= 0) {
            return Observable.<List>create(emitter -> emitList(result, emitter));
        }
        return ContactHelper.getUsersByIds(receivers)
                .map(oldFriends -> fillSenderNames(recordList, result, oldFriends));
    }

    /**
     * Only records with an empty title are touched. For each matching user the title prefers name,
     * then memo, then displayName. The loop does not break, so a later matching user can overwrite
     * an earlier one. The conversation list is returned as is.
     */
    private static List fillSenderNames(ArrayList<SearchChatRecordModel> recordList, List<AIMConversation> result, List<User> oldFriends) throws Exception {
        for (SearchChatRecordModel sucessResult : recordList) {
            if (!TextUtils.isEmpty(sucessResult.conversationTitle)) {
                continue;
            }

            for (User user : oldFriends) {
                String senderAccountId;
                String sender = sucessResult.searchResult.message.sender.uid;
                if (TextUtils.equals(SessionManager.getInstance().getUserId(), sender)) {
                    senderAccountId = String.valueOf(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(sucessResult.getConversationId()));
                } else {
                    senderAccountId = sender;
                }
                if (TextUtils.equals(user.accountId, senderAccountId)) {
                    if (!TextUtils.isEmpty(user.name)) {
                        sucessResult.conversationTitle = user.name;
                    } else if (!TextUtils.isEmpty(user.memo)) {
                        sucessResult.conversationTitle = user.memo;
                    } else if (!TextUtils.isEmpty(user.displayName)) {
                        sucessResult.conversationTitle = user.displayName;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Emits the given list once and completes, so the downstream subscriber runs exactly once.
     */
    private static void emitList(List list, ObservableEmitter<List> emitter) throws Exception {
        emitter.onNext(list);
        emitter.onComplete();
    }

    /**
     * The emitted value is ignored; the caller gets the record list as filtered and titled by the
     * earlier steps.
     */
    private static void deliverSuccess(SignCallback<List<SearchChatRecordModel>> callback, ArrayList<SearchChatRecordModel> recordList, List result) throws Exception {
        callback.onSuccess(recordList);
    }

    /**
     * Errors are logged and still reported through onSuccess with the records as they stand, so
     * this chain never calls the callback's onError.
     */
    private static void deliverError(SignCallback<List<SearchChatRecordModel>> callback, ArrayList<SearchChatRecordModel> recordList, Throwable e) throws Exception {
        TaurusLogger.errorWithThrowable("ContactSelect",
                "ChatMsgSearchNewUtil", "getRecentChatContactList" + "#onError: ", e);
        callback.onSuccess(recordList);
    }

}

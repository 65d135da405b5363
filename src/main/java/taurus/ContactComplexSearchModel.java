/*
 * Runs the three searches behind the contact search screen, for staff, organizations and groups,
 * each as an Observable that pages through results twenty at a time. Each public search method
 * first advances or resets that kind's page index and request id, then returns an Observable whose
 * subscription performs the request and fills one long-lived result object. That same object is
 * emitted on success, on empty outcomes and in place of errors, so subscribers get the accumulated
 * list rather than a failure. Group search also resolves each hit against IM conversations and
 * keeps only matched pairs.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMSearchService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Each kind has a single page index, request id and result object, so overlapping searches of the
 * same kind read and change the same fields.
 */
public class ContactComplexSearchModel {
    private StaffApi contactService;
    /**
     * The holder groups the same three result objects the fields below point to; they are never
     * replaced, only cleared and refilled.
     */
    private SearchResultHolder searchResultHolder;
    private SearchResultHolder.StaffResult staffResult;
    private SearchResultHolder.OrganizationResult organizationResult;
    private SearchResultHolder.GroupResult groupResult;
    /**
     * Page indexes count from 0 once a search starts; the organization index begins at 1, but
     * every new organization search resets it to 0.
     */
    private int staffPageIndex = 0;
    private int groupPageIndex = 0;
    private int organizationPageIndex = 1;
    /**
     * The request id from the last response is sent back as the subtitle of the next page query;
     * empty marks a fresh search.
     */
    private String staffRequestId = "";
    private String organizationRequestId = "";
    private AIMSearchService searchService = null;
    private boolean showOrganization = true;
    /**
     * Total group hits reported by the last group query, used for the group hasMore test.
     */
    private int groupTotal = 0;
    private boolean isSelectMode = false;

    public ContactComplexSearchModel(ContactSelectExternalParams externalParams) {
        this.showOrganization = !externalParams.needOrganizationVisibility;
        this.isSelectMode = externalParams.isSelectMode;
        this.contactService = TaurusSdk.getService(StaffApi.class);
        this.searchResultHolder = new SearchResultHolder();
        this.staffResult = new SearchResultHolder.StaffResult();
        this.organizationResult = new SearchResultHolder.OrganizationResult();
        this.groupResult = new SearchResultHolder.GroupResult();
        this.searchResultHolder.staffResult = this.staffResult;
        this.searchResultHolder.organizationResult = this.organizationResult;
        this.searchResultHolder.groupResult = this.groupResult;
        // searchService stays null unless a signed-in user, an AIM engine and an IM manager for
        // that user all exist.
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // The AIM user id pairs the account id with the auth domain.
            AIMUserId userId = new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain());
            AIMEngine engine = AIMEngine.GetAIMEngine();
            if (engine != null) {
                AIMManager aimManager = engine.GetIMManager(userId);
                if (aimManager != null) {
                    this.searchService = aimManager.GetSearchService();
                }
            }
        }
    }

    public Observable<SearchResultHolder.StaffResult> searchStaff(String query, String subtitle) {
        return searchStaffPage(query, subtitle, false);
    }

    public Observable<SearchResultHolder.StaffResult> searchMoreStaff(String query, String subtitle) {
        return searchStaffPage(query, subtitle, true);
    }

    public Observable<SearchResultHolder.OrganizationResult> searchOrganizations(final String keyword, final boolean hasLoadMore) {
        // Loading more advances to the next page; otherwise paging restarts at 0 with no request
        // id.
        if (hasLoadMore) {
            this.organizationPageIndex++;
        } else {
            this.organizationPageIndex = 0;
            this.organizationRequestId = "";
        }
        final SearchService service = TaurusSdk.getService(SearchService.class);
        // The builder is filled now, so it holds this call's page index even if subscription
        // happens later. The page index goes in through setLimit, the page size 20 through
        // setOffset, and the last request id through setSubtitle.
        final SearchQueryBuilder queryBuilder = SearchQueryBuilder.create().setKeyword(keyword).setLimit(this.organizationPageIndex).setSubtitle(this.organizationRequestId).setOffset(20).setUrl("default");
        // Nothing is requested until subscription; onErrorReturn turns any failure into the
        // current organizationResult, so the stream completes normally.
        return Observable.<SearchResultHolder.OrganizationResult>create(emitter -> requestOrganizations(service, queryBuilder, keyword, hasLoadMore, emitter))
                .onErrorReturn(throwable -> fallbackOrganizationResult(throwable));
    }

    private void requestOrganizations(SearchService searchService, SearchQueryBuilder queryBuilder, final String keyword, final boolean hasLoadMore, final ObservableEmitter<? super SearchResultHolder.OrganizationResult> emitter) throws Exception {
        searchService.queryOrganizations(queryBuilder, new SimpleNetworkCallback<OrganizationListModel>() {
            @Override
            public void onError(ApiError error) {
                // Ignorable or null codes skip tracing; any other code is reported under both the
                // unit tag and the general search tag.
                if (!ContactComplexSearchModel.isIgnorableErrorCode(error.errorCode)) {
                    TraceFacade.reportStatusWithArgs("contact", "main_search_unit", error.errorCode, error.errorMsg, ContactComplexSearchModel.this.buildSearchParams(keyword));
                    TraceFacade.reportStatusWithArgs("contact", "main_search", error.errorCode, error.errorMsg, ContactComplexSearchModel.this.buildSearchParams(keyword));
                }
                // tryOnError does not raise an undeliverable error when the subscriber is already
                // gone; the message joins code and text with "#".
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(error.getErrorCode() + "#" + error.getErrorMsg()));
                }
            }

            public void onSuccess(OrganizationListModel result) {
                List<OrganizationItem> resultList = result.resultList;
                // A first page replaces the list; a later page adds to it.
                if (!hasLoadMore) {
                    ContactComplexSearchModel.this.organizationResult.items.clear();
                }
                // The request id is stored exactly as returned, even for an empty page, ready for
                // the next page query.
                ContactComplexSearchModel.this.organizationRequestId = result.requestId;
                if (resultList != null && resultList.size() > 0) {
                    // Example: page 0 with total 35 gives 20 < 35, so more remain; page 1 gives 40
                    // < 35, false. An empty page leaves hasMore and total unchanged.
                    ContactComplexSearchModel.this.organizationResult.hasMore = (ContactComplexSearchModel.this.organizationPageIndex + 1) * 20 < result.total;
                    ContactComplexSearchModel.this.organizationResult.total = result.total;
                    // Entries equal to incoming ones are removed before appending, so a repeated
                    // hit appears once, at the end of the list.
                    ContactComplexSearchModel.this.organizationResult.items.removeAll(resultList);
                    ContactComplexSearchModel.this.organizationResult.items.addAll(resultList);
                }
                emitter.onNext(ContactComplexSearchModel.this.organizationResult);
                emitter.onComplete();
            }
        });
    }

    private SearchResultHolder.OrganizationResult fallbackOrganizationResult(Throwable throwable) throws Exception {
        return this.organizationResult;
    }

    private Observable<SearchResultHolder.StaffResult> searchStaffPage(final String keyword, final String orderKey, final boolean nextPage) {
        // Same paging rule as organizations, but here the query is built inside requestStaff at
        // subscription, so it reads staffPageIndex at that moment.
        if (nextPage) {
            this.staffPageIndex++;
        } else {
            this.staffPageIndex = 0;
            this.staffRequestId = "";
        }
        return Observable.<SearchResultHolder.StaffResult>create(emitter -> requestStaff(keyword, nextPage, emitter))
                .onErrorReturn(throwable -> fallbackStaffResult(throwable));
    }

    private void requestStaff(final String keyword, final boolean hasLoadMore, final ObservableEmitter<? super SearchResultHolder.StaffResult> emitter) throws Exception {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
        if (imConfigService != null && networkService != null) {
            // The title carries the current user id and IM domain joined by "@".
            SearchQueryBuilder queryBuilder = SearchQueryBuilder.create().setKeyword(keyword).setIcon("peoplePicker").setLimit(this.staffPageIndex).setOffset(20).setUrl("default").setSubtitle(this.staffRequestId).setTitle(SessionManager.getInstance().getUserId() + "@" + imConfigService.getConfig().getDomain());
            SearchService service = TaurusSdk.getService(SearchService.class);
            service.queryStaffs(queryBuilder, new SimpleNetworkCallback<StaffListModel>() {
                @Override
                public void onError(ApiError error) {
                    if (!ContactComplexSearchModel.isIgnorableErrorCode(error.errorCode)) {
                        TraceFacade.reportStatusWithArgs("contact", "main_search_person", error.errorCode, error.errorMsg, ContactComplexSearchModel.this.buildSearchParams(keyword));
                        TraceFacade.reportStatusWithArgs("contact", "main_search", error.errorCode, error.errorMsg, ContactComplexSearchModel.this.buildSearchParams(keyword));
                    }
                    if (!emitter.isDisposed()) {
                        emitter.tryOnError(new Throwable(error.getErrorCode() + "#" + error.getErrorMsg()));
                    }
                }

                public void onSuccess(StaffListModel result) {
                    List<SearchStaff> resultList = result.resultList;
                    // rawResults holds only the latest page, possibly null, while items
                    // accumulates across pages.
                    ContactComplexSearchModel.this.staffResult.rawResults = resultList;
                    // A missing request id is stored as empty, which the next page query then
                    // sends as its subtitle.
                    if (!TextUtils.isEmpty(result.requestId)) {
                        ContactComplexSearchModel.this.staffRequestId = result.requestId;
                    } else {
                        ContactComplexSearchModel.this.staffRequestId = "";
                    }
                    if (!hasLoadMore) {
                        ContactComplexSearchModel.this.staffResult.items.clear();
                    }
                    // An empty page emits the list as it stands after any first-page clear,
                    // keeping the previous hasMore.
                    if (resultList == null || resultList.size() <= 0) {
                        emitter.onNext(ContactComplexSearchModel.this.staffResult);
                    } else {
                        ContactComplexSearchModel.this.staffResult.hasMore = (ContactComplexSearchModel.this.staffPageIndex + 1) * 20 < result.total;
                        ContactComplexSearchModel.this.staffResult.items.removeAll(resultList);
                        ContactComplexSearchModel.this.staffResult.items.addAll(resultList);
                        emitter.onNext(ContactComplexSearchModel.this.staffResult);
                    }
                    emitter.onComplete();
                }
            });
        } else {
            // Without network or IM config services no request is made, and the current staff
            // result is emitted as it is, not cleared.
            emitter.onNext(this.staffResult);
            emitter.onComplete();
        }
    }

    private SearchResultHolder.StaffResult fallbackStaffResult(Throwable throwable) throws Exception {
        return this.staffResult;
    }

    public Observable<SearchResultHolder.GroupResult> searchGroups(String orderKey) {
        return searchGroupPage(orderKey, false);
    }

    public Observable<SearchResultHolder.GroupResult> searchMoreGroups(String orderKey) {
        return searchGroupPage(orderKey, true);
    }

    private Observable<SearchResultHolder.GroupResult> searchGroupPage(final String keyword, final boolean hasLoadMore) {
        if (hasLoadMore) {
            this.groupPageIndex++;
        } else {
            // A new group search also zeroes groupTotal, so hasMore stays false until a query
            // returns a total.
            this.groupPageIndex = 0;
            this.groupTotal = 0;
        }
        return Observable.<SearchResultHolder.GroupResult>create(emitter -> requestGroups(keyword, hasLoadMore, emitter))
                .onErrorReturn(throwable -> fallbackGroupResult(throwable));
    }

    private void requestGroups(String keyword, final boolean hasLoadMore, final ObservableEmitter<? super SearchResultHolder.GroupResult> emitter) throws Exception {
        // requestGroupList reports every failure through onException, so group errors reach
        // onErrorReturn only if something throws.
        requestGroupList(keyword, new Callback<List<GroupConversationPair>>() {
            @Override
            public void onProgress(List<GroupConversationPair> data, int i) {
            }

            @Override
            public void onSuccess(List<GroupConversationPair> data) {
                if (!hasLoadMore) {
                    ContactComplexSearchModel.this.groupResult.items.clear();
                }
                // Example: groupTotal 45 on page 1 gives 45 > 40, so more pages exist. On page 2,
                // 45 > 60 is false, so none remain.
                ContactComplexSearchModel.this.groupResult.hasMore = ContactComplexSearchModel.this.groupTotal > (ContactComplexSearchModel.this.groupPageIndex + 1) * 20;
                ContactComplexSearchModel.this.groupResult.items.removeAll(data);
                ContactComplexSearchModel.this.groupResult.items.addAll(data);
                emitter.onNext(ContactComplexSearchModel.this.groupResult);
                emitter.onComplete();
            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("ContactSelect", "ContactComplexSearchModel", "getGroupListsFromRemote failed:" + code + "," + reason);
                // A first-page failure emits an empty list and completes. For a later page the
                // page index steps back and the accumulated result is emitted.
                if (!hasLoadMore) {
                    ContactComplexSearchModel.this.groupResult.items.clear();
                } else {
                    // Stepping back means the next load-more asks for the failed page again.
                    ContactComplexSearchModel.this.groupPageIndex--;
                }
                emitter.onNext(ContactComplexSearchModel.this.groupResult);
                emitter.onComplete();
            }
        });
    }

    private SearchResultHolder.GroupResult fallbackGroupResult(Throwable throwable) throws Exception {
        return this.groupResult;
    }

    /**
     * queryGroups hands back its response directly, so that step runs on the subscribing thread;
     * only the conversation lookup reports back through a callback.
     */
    private void requestGroupList(String keyword, Callback<List<GroupConversationPair>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
        // Each failure path passes code "0" and a reason to the callback's onException.
        if (imConfigService == null || networkService == null) {
            callback.onException("0", "imService == null || networkService == null");
            return;
        }
        SearchQueryBuilder builder = SearchQueryBuilder.create().setKeyword(keyword).setLimit(this.groupPageIndex).setOffset(20).setUrl("default").setTitle(SessionManager.getInstance().getUserId() + "@" + imConfigService.getConfig().getDomain());
        SearchService service = TaurusSdk.getService(SearchService.class);
        if (service == null) {
            callback.onException("0", "service == null");
            return;
        }
        final SignResponse<GroupListModel> groupListFromRemote = service.queryGroups(builder);
        // An unsuccessful response, missing data or an empty result list counts as failure, so a
        // search with no group hits clears the list on page 0.
        if (!groupListFromRemote.isSuccess() || groupListFromRemote.getData() == null || CollectionUtils5.isEmpty(groupListFromRemote.getData().resultList)) {
            callback.onException("0", "group list from remote is empty!");
            return;
        }
        // groupTotal is set before conversations are resolved, so hasMore follows the server total
        // even when some groups are dropped below.
        this.groupTotal = groupListFromRemote.getData().total;
        List<String> conversationIds = new ArrayList<>(groupListFromRemote.getData().resultList.size());
        for (GroupList group : groupListFromRemote.getData().resultList) {
            conversationIds.add(group.cid);
        }
        IMEngine.getIMService(ConversationService.class).getConversations(new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int i) {
            }

            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (!CollectionUtils5.isEmpty(conversations)) {
                    List<GroupConversationPair> pairList = new ArrayList<>(conversations.size());
                    // Pairs follow the order of the remote results; each cid is compared with
                    // every returned conversation, and a group with no match is dropped.
                    for (GroupList group : groupListFromRemote.getData().resultList) {
                        for (Conversation conversation : conversations) {
                            if (TextUtils.equals(conversation.conversationId(), group.cid)) {
                                pairList.add(new GroupConversationPair(group, conversation));
                            }
                        }
                    }
                    callback.onSuccess(pairList);
                    return;
                }
                // An empty conversation list is reported as a failure, not as zero groups.
                callback.onException("0", "conversations is empty!");
            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("ContactSelect", "ContactComplexSearchModel", "getConversations failed:" + code + ", " + reason);
                callback.onException(code, reason);
            }
        }, conversationIds);
    }

    /**
     * Attached to trace reports: whether the screen is in select mode, and the keyword searched.
     */
    private Map<String, String> buildSearchParams(String keyword) {
        Map<String, String> params = new HashMap<>(2);
        params.put("isPicker", Boolean.toString(this.isSelectMode));
        params.put("nameKeywords", keyword);
        return params;
    }

    // Error codes that are not reported to tracing.
    private static boolean isIgnorableErrorCode(String errorCode) {
        // A null code is also treated as ignorable, so it is never traced.
        if (errorCode == null) {
            return true;
        }
        switch (errorCode) {
            case "1206":
            case "1207":
            case "210011":
            case "240123":
            case "210023":
            case "210100":
            case "210025":
            case "20011":
            case "-200":
                return true;
            default:
                return false;
        }
    }
}

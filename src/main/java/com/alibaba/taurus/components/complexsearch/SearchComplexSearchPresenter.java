/*
 * Runs the searches behind the complex-search screen and feeds their results to the view. onStart
 * builds the ContactSearchModel from bundle options, shows search history and reads a config flag.
 * It must run before any search or history call, because those calls dereference the model.
 * complexSearch zips six searches into one result and caches it in contactComplexSearchVO. The
 * load-more methods and searchChatSearchResult then replace one section of that cached holder and
 * show the whole holder again. The chat filter in mChatFilterCondition is shared by the full
 * search and the chat-only search. Every subscription goes into one CompositeDisposable, which
 * onDestroy disposes.
 */
package com.alibaba.taurus.components.complexsearch;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.models.HistorySearchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import taurus.ApiError;
import taurus.AppLogger;
import taurus.ChatMessageSearcher;
import taurus.ContactSearchModel;
import taurus.DetailQuery;
import taurus.Router;
import taurus.SearchResultHolder2;
import taurus.SelectedConversations;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SearchComplexSearchPresenter extends BaseComponentPresenter<SearchComplexSearchView> {

    private static final String TAG = "ContactComplexSearchPre";

    private ContactSearchModel contactComplexSearchModel;
    /**
     * The view is shown this same instance each time; partial updates change its fields in place.
     */
    private SearchResultHolder2 contactComplexSearchVO = new SearchResultHolder2();
    private String tenantId;

    private ArrayList<String> orgTypes = null;
    private ArrayList<String> relateOrgCodes = null;
    private String keyword = "";
    /**
     * Set by the component when it is mounted; getTraceMap reads it.
     */
    public int searchPageSource = 0;

    /**
     * Filter state shared by complexSearch and searchChatSearchResult, so changing it affects both
     * the next full search and the next chat-only search.
     */
    SelectedConversations mChatFilterCondition = new SelectedConversations();
    /**
     * Generated once per presenter and sent with every search trace from this instance.
     */
    String sessionId = UUID.randomUUID().toString();

    /**
     * True when any filter is active: a start time above 0, or at least one selected model or id.
     * createTime is not checked.
     */
    public boolean needReset() {
        return mChatFilterCondition.startTime > 0 || !mChatFilterCondition.selectedModels.isEmpty() || !mChatFilterCondition.selectedIds.isEmpty();
    }

    /**
     * Clears the selections and start time, so needReset returns false afterwards, and sets
     * createTime to the current time.
     */
    public void resetChatFilter() {
        mChatFilterCondition.selectedModels.clear();
        mChatFilterCondition.selectedIds.clear();
        mChatFilterCondition.startTime = 0;
        mChatFilterCondition.createTime = System.currentTimeMillis();
    }

    /**
     * After onDestroy disposes it, RxJava disposes any subscription added later straight away, so
     * searches started after destroy deliver nothing.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onStart(Bundle bundle) {
        // Null when the key is absent; the two visibility flags default to true.
        relateOrgCodes = bundle.getStringArrayList("relateOrgCodes");
        boolean staffPropertyVisibilityType = bundle.getBoolean("staffPropertyVisibilityType", true);
        boolean contactNodeVisibilityType = bundle.getBoolean("contactNodeVisibilityType", true);
        contactComplexSearchModel = new ContactSearchModel(relateOrgCodes, staffPropertyVisibilityType, contactNodeVisibilityType);
        getSearchHistoryList();
        getConfigByCode();
    }

    /**
     * A non-empty value is read with Boolean.parseBoolean, which ignores case. "TRUE" hides the
     * function, while "false" or any other text shows it. An empty value or an error leaves the
     * visibility unchanged.
     */
    private void getConfigByCode() {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            String code = "CONFIG_ITEM_HIDE_CROSS_UNIT_SEARCH";
            staffApi.queryStringByKey(code, new SignCallback<String>() {
                @Override
                public void onSuccess(String value) {
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    if (getView() != null) {
                        getView().setFunctionVisible(!Boolean.parseBoolean(value));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    AppLogger.warn(TAG, error.errorCode + " " + error.errorMsg);
                }
            });
        }
    }

    /**
     * syncCall first pushes the keyword to the custom views and is also passed to searchApps. The
     * filtered chat search here always gets true, whatever syncCall is.
     */
    void complexSearch(String keyword, int searchSource, int position, boolean syncCall) {
        if (getView() != null) {
            getView().refreshTabs();
            if (syncCall) {
                getView().setKeywordToCustomViews(keyword);
            }
        }
        // The combiner builds a fresh holder from the six results. The chat part takes records
        // from searchDefault, and complexRecords, hasMore and total from the filtered chat search.
        Disposable disposable = Observable
                .zip(contactComplexSearchModel.searchStaff(keyword),
                        contactComplexSearchModel.searchGroup(keyword),
                        contactComplexSearchModel.searchOrganization(keyword),
                        contactComplexSearchModel.searchDefault(keyword),
                        contactComplexSearchModel.searchWithFilter(keyword, mChatFilterCondition, true),
                        contactComplexSearchModel.searchApps(keyword, syncCall),
                        (staffSearchResult, groupSearchResult, organizationSearchResult, defaultSearchResult, chatSearchResult, mAppSearchResult) -> {
                            // zip calls the combiner only after all six sources have emitted, and
                            // an error from any source goes to the error handler, which shows the
                            // error state.
                            SearchResultHolder2 r = new SearchResultHolder2();
                            r.keyword = keyword;
                            r.staffResult = staffSearchResult;
                            r.groupResult = groupSearchResult;
                            r.orgResult = organizationSearchResult;
                            r.chatRecordResult.records = defaultSearchResult.complexRecords;
                            r.chatRecordResult.complexRecords = chatSearchResult.complexRecords;
                            r.chatRecordResult.hasMore = chatSearchResult.hasMore;
                            r.chatRecordResult.total = chatSearchResult.total;
                            r.appResult = mAppSearchResult;
                            return r;
                        }
                )
                .subscribe(result -> {
                                   if (getView() != null) {
                                       // The trace is recorded before the post. The view is
                                       // checked again inside the posted task because it may be
                                       // detached by the time the task runs.
                                       TraceFacade.trackClick("search", "search_keyword", getTraceMap(keyword, searchSource, position));
                                       ThreadPool.getMainHandler().post(() -> {
                                           contactComplexSearchVO.keyword = result.keyword;
                                           contactComplexSearchVO.staffResult = result.staffResult;
                                           contactComplexSearchVO.groupResult = result.groupResult;
                                           contactComplexSearchVO.orgResult = result.orgResult;
                                           // Replaces the chatRecordResult reference, so a later
                                           // searchChatSearchResult writes into this new object.
                                           contactComplexSearchVO.chatRecordResult = result.chatRecordResult;
                                           contactComplexSearchVO.appResult = result.appResult;
                                           if (getView() != null) {
                                               getView().showData(contactComplexSearchVO);
                                           }
                                       });
                                   }
                               },
                        e -> {
                            if (getView() != null) {
                                ThreadPool.getMainHandler().post(() -> {
                                    if (getView() != null) {
                                        getView().showError();
                                    }
                                });
                            }
                        });
        compositeDisposable.add(disposable);

    }

    /**
     * Writes the staff section and shows the holder on whichever thread the model's observable
     * emits on; unlike complexSearch, nothing is posted to the main handler.
     */
    void loadMoreStaffSearchResult(String keyword) {
        Disposable disposable = contactComplexSearchModel.loadMoreStaff(keyword)
                .subscribe(staffSearchResult -> {
                    if (getView() != null) {
                        contactComplexSearchVO.staffResult = staffSearchResult;
                        getView().showData(contactComplexSearchVO);
                    }
                }, e -> {
                    // Errors are only logged, and the view keeps the data it already shows.
                    TaurusLogger.errorWithThrowable("TaurusSearch", TAG, "loadMoreStaffSearchResult:", e);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Works like loadMoreStaffSearchResult, but for the organization section.
     */
    void loadMoreOrganizationSearchResult(String keyword) {
        Disposable disposable = contactComplexSearchModel.loadMoreOrganization(keyword)
                .subscribe(organizationSearchResult -> {
                    if (getView() != null) {
                        contactComplexSearchVO.orgResult = organizationSearchResult;
                        getView().showData(contactComplexSearchVO);
                    }
                }, e -> {
                    TaurusLogger.errorWithThrowable("TaurusSearch", TAG, "loadMoreOrganizationSearchResult:", e);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Works like loadMoreStaffSearchResult, but for the group section.
     */
    void loadMoreGroupSearchResult(String keyword) {
        Disposable disposable = contactComplexSearchModel.loadMoreGroup(keyword)
                .subscribe(groupSearchVOS -> {
                    if (getView() != null) {
                        contactComplexSearchVO.groupResult = groupSearchVOS;
                        getView().showData(contactComplexSearchVO);
                    }
                }, e -> {
                    TaurusLogger.errorWithThrowable("TaurusSearch", TAG, "loadMoreGroupSearchResult:", e);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Updates complexRecords, total and hasMore only. records from the last full search stay as
     * they were.
     */
    void searchChatSearchResult(String keyword, boolean syncCall) {
        // syncCall is passed through to the model here, while complexSearch always passes true.
        Disposable disposable = contactComplexSearchModel.searchWithFilter(keyword, mChatFilterCondition, syncCall)
                .subscribe(resultWrapper -> {
                    if (getView() != null) {
                        ThreadPool.getMainHandler().post(() -> {
                            contactComplexSearchVO.chatRecordResult.complexRecords = resultWrapper.complexRecords;
                            contactComplexSearchVO.chatRecordResult.total = resultWrapper.total;
                            contactComplexSearchVO.chatRecordResult.hasMore = resultWrapper.hasMore;
                            if (getView() != null) {
                                getView().showData(contactComplexSearchVO);
                            }
                        });
                    }
                }, e -> {
                    // Errors are only logged, and the previously shown chat results stay on
                    // screen.
                    TaurusLogger.errorWithThrowable("TaurusSearch", TAG, "loadMoreChatSearchResult:", e);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Example: with searchPageSource 1 and searchSource 1, "searchSource" is "3"; with
     * searchPageSource 0 it is "1". A position of 0 or below is left out of the map.
     */
    private HashMap<String, String> getTraceMap(String keyword, int searchSource, int position) {
        HashMap<String, String> map = new HashMap<>();
        if (searchPageSource == 1) {
            map.put("searchSource", String.valueOf(searchSource + 2));
        } else {
            map.put("searchSource", String.valueOf(searchSource));
        }
        if (position > 0) {
            map.put("position", String.valueOf(position));
        }
        map.put("keyword", keyword);
        map.put("sessionId", sessionId);
        map.put("userId", SessionManager.getInstance().getUserId());
        return map;
    }

    public void saveSearchHistory(HistorySearchModel entity, SignCallback<List<HistorySearchModel>> callback) {
        contactComplexSearchModel.saveHistory(entity, callback);
    }

    public void removeSearchHistory(HistorySearchModel entity, SignCallback<List<HistorySearchModel>> callback) {
        contactComplexSearchModel.removeHistory(entity, callback);
    }

    /**
     * Shows the loaded history; on error it shows null, so the view must accept a null list.
     */
    public void getSearchHistoryList() {
        contactComplexSearchModel.loadHistory(new SignCallback<List<HistorySearchModel>>() {
            @Override
            public void onSuccess(List<HistorySearchModel> data) {
                if (getView() != null) {
                    getView().showSearchHistory(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (getView() != null) {
                    getView().showSearchHistory(null);
                }
            }
        });
    }

    /**
     * Reloads history through the model and ignores both the result and any error, so the view is
     * not updated.
     */
    public void getSearchHistoryListNoRefresh() {
        contactComplexSearchModel.loadHistory(new SignCallback<List<HistorySearchModel>>() {
            @Override
            public void onSuccess(List<HistorySearchModel> data) {
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    public void clearSearchHistory() {
        contactComplexSearchModel.clearHistory();
    }

    /**
     * Opens the org search page with the current user's tenant and staff code. If no staff record
     * is cached, it queries one record whose name is the user id and navigates on success. A null
     * result or an error is only logged, and nothing happens if StaffApi is unavailable.
     */
    public void routeOrgSearch(int pageIndex) {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            Staff staff = staffApi.getStaff(SessionManager.getInstance().getUserId());
            if (staff != null) {
                Router.getInstance().build("/contact/contact_org_search.html").withString("tenantId", staff.tenantId)
                        .withString("staffCode", staff.getCode())
                        .withInt("pageIndex", pageIndex).navigation();
            } else {
                staffApi.queryStaffDetail(new DetailQuery.DetailBuilder().setPageSize(1).setName(SessionManager.getInstance().getUserId()).build(), new SignCallback<Staff>() {
                    @Override
                    public void onError(ApiError error) {
                        AppLogger.info("ContactComplexSearchPre", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(Staff s) {
                        if (s == null) {
                            AppLogger.info("ContactComplexSearchPre", "result is empty");
                            return;
                        }
                        Router.getInstance().build("/contact/contact_org_search.html").withString("tenantId", s.tenantId)
                                .withString("staffCode", s.getCode())
                                .withInt("pageIndex", pageIndex).navigation();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every search and history subscription added above.
        compositeDisposable.dispose();
        ChatMessageSearcher.create().dispose();
    }

    /**
     * Package-private, so SearchComplexSearchComponent, in the same package, constructs it
     * directly.
     */
    SearchComplexSearchPresenter() {
    }
}

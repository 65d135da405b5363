/*
 * Runs staff searches for a contact picker and keeps search history, sharing one StaffSearchResult
 * that every search, history load and name refresh fills and hands back. searchStaffs and
 * loadMoreStaffs both go through searchStaffsWithPaging, which sets pageNo before
 * requestSearchPage picks one of five branches and wraps each hit in a ContactStaffModel. History
 * is a JSON list of HistorySearchModel kept in an encrypted store named by searchKey under the key
 * "contactSearchParams". It is read on an IO thread and delivered on the main thread, and
 * saveSearchHistory reads it before writing the merged list back. pageNo and requestId persist
 * between calls, so a load-more continues the previous search.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.contactselect.models.CommonUser;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.taurus.contactselect.models.HistorySearchModel;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ContactStaffSearchModel {
    /**
     * Page number sent with every request: set to 1 for a new search and 0 for a reset search,
     * then raised by one for each load-more.
     */
    private int pageNo = 1;

    /**
     * Factory for the encrypted preference stores that hold search history.
     */
    private StoreFactory contactStore;

    // 数据存储
    private StaffSearchResult searchResult;
    /**
     * Backend for the StripLine, Cooperation and default unit-search branches.
     */
    private StaffApi staffService;
    /**
     * Used only as the module name of the history store, never as a search term.
     */
    private String searchKey;
    /**
     * Value saved from the last global search response and sent with the next global request;
     * cleared when a reset search starts.
     */
    private String requestId = "";
    /**
     * Passed into the default unit search through setLegacyFlagN; includeSubUnits goes to
     * setLegacyFlagO.
     */
    private final boolean includeOrgTree;
    private final boolean includeSubUnits;
    /**
     * Appears only in the tracking properties sent when a unit search fails.
     */
    private boolean isPicker = false;


    public ContactStaffSearchModel(String searchKey, boolean includeOrgTree, boolean includeSubUnits, boolean isPicker) {
        this.searchKey = searchKey;
        this.includeOrgTree = includeOrgTree;
        this.includeSubUnits = includeSubUnits;
        this.isPicker = isPicker;
        // Both services are looked up from TaurusSdk once and reused for every call.
        contactStore = TaurusSdk.getService(StoreFactory.class);
        staffService = TaurusSdk.getService(StaffApi.class);
        // One result object lives for the whole model. Its two lists are created here so later
        // clear, addAll and remove calls never meet null.
        searchResult = new StaffSearchResult();
        searchResult.staffs = new ArrayList<ContactStaffModel>();
        searchResult.historyList = new ArrayList<HistorySearchModel>();
    }

    /**
     * 返回历史记录
     * 优先从sharepref刷新内存，再返回界面
     */
    public void loadSearchHistory(final SignCallback<StaffSearchResult> callback) {
        // With a null callback nothing is read. Otherwise the store is read off the main thread
        // and the outcome is posted back to the main thread.
        if (callback != null) {
            ThreadPool.getInstance().getIoExecutorLegacy().execute(() -> fetchHistory(callback));
        }
    }

    private void fetchHistory(final SignCallback<StaffSearchResult> callback) {
        // Opens the encrypted, non-visible store named by searchKey; saveSearchHistory opens the
        // same store the same way.
        PrefStore store = contactStore.create(new CacheConfig2.Builder().setModuleName(searchKey).setVisible(false).setEncrypted(true).build());
        String records = store.getString("contactSearchParams", "");
        // An empty stored string, which clearSearchHistory writes, counts as no history and ends
        // in onError.
        if (!StringUtils4.isEmpty(records)) {
            try {
                List<HistorySearchModel> list = JSON.parseArray(records, HistorySearchModel.class);
                // The in-memory list is replaced, not appended, so repeated loads don't duplicate
                // entries. The sort uses HistorySearchModel's own ordering.
                searchResult.historyList.clear();
                searchResult.historyList.addAll(list);
                Collections.sort(searchResult.historyList);
            } catch (Exception e) {
                e.printStackTrace();
                TaurusLogger.error("ContactSelect", "ContactStaffSearchModel", "getSearchHistoryList json/nullPoint error");
            }
            ThreadPool.getMainHandler().post(() -> deliverHistory(callback));
        } else {
            ThreadPool.getMainHandler().post(() -> notifyNoHistory(callback));
        }
    }

    private void deliverHistory(SignCallback<StaffSearchResult> callback) {
        callback.onSuccess(searchResult);
    }

    private static void notifyNoHistory(SignCallback<StaffSearchResult> callback) {
        // Code "0" marks the no-history case; saveSearchHistory reacts to it by writing a fresh
        // one-item list.
        callback.onError(new ApiError("0", "not search history found!"));
    }


    /**
     * Writes an empty string rather than removing the key, so the next load reports no history. It
     * targets the given module, which need not be searchKey.
     */
    public void clearSearchHistory(String moduleName) {
        PrefStore store = contactStore.create(new CacheConfig2.Builder().setModuleName(moduleName).setVisible(false).setEncrypted(true).build());
        store.putString2("contactSearchParams", "");
    }

    /**
     * 搜索员工
     */
    public void searchStaffs(final String keyword, String empCode, String statusToSearch, String empIdsToHide, String groupType, String groupCode, String sortField, String insideEmpType, boolean reset, final SignCallback<StaffSearchResult> callback) {
        // A fresh search always starts from the first page. Note that reset both picks page 0 and
        // routes requestSearchPage to the global search.
        searchStaffsWithPaging(keyword, empCode, statusToSearch, empIdsToHide, false, groupType, groupCode, sortField, insideEmpType, reset, callback);
    }

    private void searchStaffsWithPaging(final String keyword, String empCode, String statusToSearch, String empIdsToHide, boolean nextPage, String groupType, String groupCode, String sortField, String insideEmpType, boolean reset, final SignCallback<StaffSearchResult> callback) {
        // Without a callback no request is made and pageNo is left unchanged.
        if (callback == null) {
            return;
        }
        // Example: a plain search sets pageNo to 1, and two load-mores take it to 3. With reset,
        // the first page is 0 and requestId is cleared so the global search starts anew.
        if (nextPage) {
            pageNo++;
        } else {
            pageNo = 1;
            if (reset) {
                pageNo = 0;
                requestId = "";
            }
        }
        // Arguments go in by position: keyword arrives as vcode, empCode as oid, statusToSearch as
        // nameKeywords, empIdsToHide as excludeVcode, groupType as queryType, groupCode as
        // classifyId, insideEmpType as orgCode and reset as isGlobal.
        requestSearchPage(keyword, empCode, statusToSearch, empIdsToHide, groupType, groupCode, sortField, insideEmpType, reset, new SignCallback<ContactStaffLoadState>() {
            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
            }

            @Override
            public void onSuccess(ContactStaffLoadState loadState) {
                // 将最新的搜索词语更新到搜索结果
                searchResult.keyword = keyword;
                // A new search replaces the list, while a load-more keeps earlier pages and
                // appends.
                if (!nextPage) {
                    searchResult.staffs.clear();
                }
                List<ContactStaffModel> items = loadState.staffs;
                searchResult.pageNo = pageNo;
                if (items != null) {
                    // Items equal to incoming ones are removed first, so a staff repeated across
                    // pages appears once, at its newest position.
                    searchResult.staffs.removeAll(items);
                    searchResult.staffs.addAll(items);
                    // hasMore and pageStaffs change only when the page carried a list; with null
                    // items their earlier values are returned unchanged.
                    searchResult.hasMore = loadState.hasMore();
                    searchResult.pageStaffs = items;
                    callback.onSuccess(searchResult);
                } else {
                    callback.onSuccess(searchResult);
                }
            }
        });
    }

    public void loadMoreStaffs(String keyword, String empCode, String statusToSearch, String empIdsToHide, String groupType, String groupCode, String sortField, String insideEmpType, boolean reset, SignCallback<StaffSearchResult> callback) {
        searchStaffsWithPaging(keyword, empCode, statusToSearch, empIdsToHide, true, groupType, groupCode, sortField, insideEmpType, reset, callback);
    }

    /**
     * Fills in display names from the user repository for the listed staff. With no staff it
     * returns without calling the callback.
     */
    public void loadDisplayNames(final SignCallback<StaffSearchResult> callback) {
        if (searchResult.staffs == null || searchResult.staffs.isEmpty()) {
            return;
        }
        // The loop walks this copy on the IO thread, so later changes to searchResult.staffs don't
        // disturb iteration. The staff objects themselves are shared and updated in place.
        final List<ContactStaffModel> staffSnapshot = new ArrayList<>(searchResult.staffs);
        Task2.ofCallable(new Callable<StaffSearchResult>() {
            @Override
            public StaffSearchResult call() throws Exception {
                // Models without a Staff object are skipped; the account ids of the rest go to one
                // batch lookup.
                ArrayList<String> accountIds = new ArrayList<>();
                for (ContactStaffModel staffModel : staffSnapshot) {
                    if (staffModel.getStaff() != null) {
                        accountIds.add(staffModel.getStaff().getAccountId());
                    }
                }

                UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
                List<User> users = userRepository.getUsers(accountIds);
                if (users != null && !users.isEmpty()) {
                    for (ContactStaffModel staffModel : staffSnapshot) {
                        if (staffModel.getStaff() != null) {
                            for (User user : users) {
                                // Each staff is matched to users by account id, and a user with an
                                // empty display name leaves the existing name alone. setStaff then
                                // stores the same, now renamed, staff object back on the model.
                                if (TextUtils.equals(user.accountId, staffModel.getStaff().getAccountId()) && !TextUtils.isEmpty(user.displayName)) {
                                    staffModel.getStaff().setDisplayName(user.displayName);
                                    staffModel.setStaff(staffModel.getStaff());
                                }
                            }
                        }
                    }
                }
                // The shared result is returned, not a copy, and only onSuccess is ever called.
                return searchResult;
            }
        }).addCallback(new ResultCallbackBase<StaffSearchResult>() {
            @Override
            public void onResult(StaffSearchResult result) {
                callback.onSuccess(result);
            }
        }).executeOnIo();
    }


    /**
     * 这次选择的员工插入到头部
     */
    public void saveSearchHistory(String selectedKeyword, List<Staff> staffs) {

        // Nothing is saved for a null or empty selection.
        if (staffs == null || staffs.size() <= 0) {
            return;
        }

        // 选择的用户在头部插入历史记录, 如果是部分搜索或者只选了一个，按照部分的样式显示
        final HistorySearchModel record = new HistorySearchModel();
        // Example: with keyword "Li Ming" and one chosen staff named "Li Ming", the record takes
        // that staff's name and avatar. Any other keyword, or two or more staff, gives a
        // keyword-only record without an avatar.
        if (staffs.size() == 1) {
            if (TextUtils.equals(selectedKeyword, staffs.get(0).getName())) {
                Staff staff = staffs.get(0);
                record.setName(staff.getName());
                record.setAvatar(staff.getAvatar());
                record.setHasAvatar(true);
                record.setTimestamp(System.currentTimeMillis());
            } else {
                record.setHasAvatar(false);
                record.setName(selectedKeyword);
                record.setTimestamp(System.currentTimeMillis());
            }
        } else {
            record.setHasAvatar(false);
            record.setName(selectedKeyword);
            record.setTimestamp(System.currentTimeMillis());
        }
        // 首先读取过往记录
        loadSearchHistory(new SignCallback<StaffSearchResult>() {
            @Override
            public void onError(ApiError apiError) {
                // With no stored history, the new record is written as a one-item list.
                PrefStore store = contactStore.create(new CacheConfig2.Builder().setModuleName(searchKey).setVisible(false).setEncrypted(true).build());
                List<HistorySearchModel> list = new ArrayList<>();
                list.add(record);
                store.putString2("contactSearchParams", JSON.toJSONString(list));
            }

            @Override
            public void onSuccess(StaffSearchResult historyList) {
                // Removing first keeps an equal record from appearing twice before the fresh one
                // is added and the list is sorted.
                historyList.historyList.remove(record);
                historyList.historyList.add(record);
                Collections.sort(historyList.historyList);
                PrefStore store = contactStore.create(new CacheConfig2.Builder().setModuleName(searchKey).setVisible(false).setEncrypted(true).build());
                // At most 20 records are kept. With 21 after adding, subList(0, 20) keeps the
                // first 20 in sort order and drops the last.
                if (historyList.historyList.size() > 20) {
                    store.putString2("contactSearchParams", JSON.toJSONString(historyList.historyList.subList(0, 20)));
                } else {
                    store.putString2("contactSearchParams", JSON.toJSONString(historyList.historyList));
                }
            }
        });
    }

    /**
     * Exactly one branch runs: a non-empty oid wins, then isGlobal, then queryType StripLine, then
     * Cooperation, then the default unit search. Each branch fills staffModels and reports a
     * ContactStaffLoadState with totalCount, pageSize and pageIndex.
     */
    private void requestSearchPage(final String vcode, String oid, String nameKeywords, String excludeVcode, String queryType, String classifyId, String sortField, String orgCode, boolean isGlobal, final SignCallback<ContactStaffLoadState> callback) {
        final List<ContactStaffModel> staffModels = new ArrayList<ContactStaffModel>();
        if (!TextUtils.isEmpty(oid)) {
            String queryIdType = "code";
            // Example: "taurusIsId42" is sent as tagCode "42" with type "id", while "X01" is sent
            // unchanged with type "code". replace strips every occurrence of the marker, not only
            // a leading one.
            if (oid.startsWith("taurusIsId")) {
                queryIdType = "id";
                oid = oid.replace("taurusIsId", "");
            }

            NetworkService service = TaurusSdk.getService(NetworkService.class);
            NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setPath("/rpc/client/pageEmployeesByTag");
            // pageNo is read here when the request is built, and read again as pageIndex when the
            // response arrives.
            requestBuilder.addParam("tagCode", oid).addParam("type", queryIdType).addParam("pageSize", 20).addParam("key", vcode).addParam("pageNo", pageNo);
            requestBuilder.setResultType("PageList");
            service.executeAsyncWithCallback(requestBuilder.build(), CommonUser.class, new SimpleNetworkCallback<PageInfo<CommonUser>>() {
                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }

                @Override
                public void onSuccess(PageInfo<CommonUser> commonUserPageInfo) {
                    // A null page is an error with code "-1", while a page with null items is
                    // treated as empty.
                    if (commonUserPageInfo != null) {
                        if (commonUserPageInfo.getItems() == null) {
                            commonUserPageInfo.setItems(new ArrayList<CommonUser>());
                        }
                        for (CommonUser commonUser : commonUserPageInfo.getItems()) {
                            ContactStaffModel model = new ContactStaffModel(commonUser.toStaff());
                            staffModels.add(model);
                        }

                        ContactStaffLoadState searchState = new ContactStaffLoadState(staffModels);
                        searchState.totalCount = commonUserPageInfo.getTotal();
                        searchState.pageSize = 20;
                        searchState.pageIndex = pageNo;
                        callback.onSuccess(searchState);
                    } else {
                        callback.onError(new ApiError("-1", "result is null"));
                    }

                }
            });
            return;
        }

        if (isGlobal) {
            NetworkService networkService = TaurusSdk.getService(NetworkService.class);
            ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);

            // If either service is missing, the method returns without calling the callback, so
            // the caller gets no result.
            if (imConfigService == null || networkService == null) {
                return;
            }

            // The title joins the current user id and the configured domain as "userId@domain",
            // and the saved requestId goes in as the subtitle.
            SearchQueryBuilder builder = SearchQueryBuilder.create()
                    .setKeyword(vcode)
                    .setLimit(pageNo)
                    .setOffset(20)
                    .setUrl("default")
                    .setSubtitle(requestId)
                    .setTitle(SessionManager.getInstance().getUserId() + "@" + imConfigService.getConfig().getDomain());


            TaurusSdk.getService(SearchService.class).queryStaffs(builder, new SimpleNetworkCallback<StaffListModel>() {
                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }

                @Override
                public void onSuccess(StaffListModel model) {
                    if (model != null) {
                        // The response's requestId is kept for the next global request; an empty
                        // one clears it.
                        if (!TextUtils.isEmpty(model.requestId)) {
                            requestId = model.requestId;
                        } else {
                            requestId = "";
                        }
                        if (model.resultList != null) {
                            for (SearchStaff searchStaff : model.resultList) {
                                ContactStaffModel staffModel = new ContactStaffModel(searchStaff);
                                staffModels.add(staffModel);
                            }
                        }
                    }
                    ContactStaffLoadState searchState = new ContactStaffLoadState(staffModels);
                    // A null response still succeeds, with no staff and totalCount 0.
                    searchState.totalCount = model != null ? model.total : 0;
                    searchState.pageSize = 20;
                    searchState.pageIndex = pageNo;
                    callback.onSuccess(searchState);
                }
            });
            return;
        }
        // StripLine searches by a person record: classifyId becomes the name, vcode the mobile,
        // and activated is set to false.
        if (TextUtils.equals(queryType, "StripLine")) {
            PersonRecord condition = new PersonRecord();
            condition.name = classifyId;
            condition.mobile = vcode;
            condition.activated = false;
            staffService.searchStaffsByFilter(condition, pageNo, 20, new SignCallback<PageInfo<Staff>>() {
                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }

                @Override
                public void onSuccess(PageInfo<Staff> searchStaffPageInfo) {
                    if (searchStaffPageInfo != null && searchStaffPageInfo.getItems() != null) {
                        for (Staff searchStaff : searchStaffPageInfo.getItems()) {
                            ContactStaffModel staffModel = new ContactStaffModel(searchStaff);
                            staffModels.add(staffModel);
                        }
                    }
                    ContactStaffLoadState searchState = new ContactStaffLoadState(staffModels);
                    // Paging fields come from the response here rather than being fixed at 20.
                    if (searchStaffPageInfo != null) {
                        searchState.totalCount = searchStaffPageInfo.getTotal();
                        searchState.pageSize = searchStaffPageInfo.getPageSize();
                        searchState.pageIndex = searchStaffPageInfo.getPageIndex();
                    }
                    callback.onSuccess(searchState);
                }
            });
            // "合作列表"的搜索
        } else if (TextUtils.equals(queryType, "Cooperation")) {
            // Searches org vcode by nameKeywords with sub-orgs and admins, also passing queryType
            // as the status, classifyId as the group id and sortField for ordering.
            SearchQuery.SearchBuilder searchBuilder = new SearchQuery.SearchBuilder()
                    .setKeyword(nameKeywords)
                    .setStatus(queryType)
                    .setWithSubOrg(true)
                    .setOrgId(vcode)
                    .setWithAdmins(true)
                    .setVisible(true)
                    .setOnlyActive(true)
                    .addIncludeId(excludeVcode)
                    .setGroupId(classifyId)
                    .setSortField(sortField);
            staffService.searchStaffPageAsync(searchBuilder.build(), pageNo, 20, new SignCallback<PageInfo<Staff>>() {
                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }

                @Override
                public void onSuccess(PageInfo<Staff> staffPageInfo) {
                    if (staffPageInfo != null && staffPageInfo.getItems() != null) {
                        for (Staff searchStaff : staffPageInfo.getItems()) {
                            ContactStaffModel staffModel = new ContactStaffModel(searchStaff);
                            staffModels.add(staffModel);
                        }
                    }

                    ContactStaffLoadState searchState = new ContactStaffLoadState(staffModels);
                    if (staffPageInfo != null) {
                        searchState.totalCount = staffPageInfo.getTotal();
                        searchState.pageSize = staffPageInfo.getPageSize();
                        searchState.pageIndex = staffPageInfo.getPageIndex();
                    }
                    callback.onSuccess(searchState);
                }
            });

        } else {
            // Searches unit vcode by nameKeywords, excluding excludeVcode and passing orgCode as
            // the group name along with the two flags from the constructor.
            SearchQuery condition = new SearchQuery.SearchBuilder()
                    .setKeyword(nameKeywords)
                    .setOrgId(vcode)
                    .addExcludeId(excludeVcode)
                    .setWithSubOrg(true)
                    .setLegacyFlagN(includeOrgTree)
                    .setLegacyFlagO(includeSubUnits)
                    .setGroupName(orgCode)
                    .setWithAdmins(true)
                    .build();
            staffService.searchStaffPage(condition, pageNo, 20, new SignCallback<PageInfo<Staff>>() {
                @Override
                public void onError(ApiError apiError) {
                    // Only this branch reports failures to tracing, with the keyword and isPicker,
                    // before the callback runs.
                    TraceFacade.reportStatusWithArgs("contact", "search_inunit", apiError.errorCode, apiError.errorMsg, buildTrackParams(vcode));
                    callback.onError(apiError);
                }

                @Override
                public void onSuccess(PageInfo<Staff> searchStaffPageInfo) {
                    if (searchStaffPageInfo != null && searchStaffPageInfo.getItems() != null) {
                        for (Staff searchStaff : searchStaffPageInfo.getItems()) {
                            ContactStaffModel staffModel = new ContactStaffModel(searchStaff);
                            staffModels.add(staffModel);
                        }
                    }
                    ContactStaffLoadState searchState = new ContactStaffLoadState(staffModels);
                    if (searchStaffPageInfo != null) {
                        searchState.totalCount = searchStaffPageInfo.getTotal();
                        searchState.pageSize = searchStaffPageInfo.getPageSize();
                        searchState.pageIndex = searchStaffPageInfo.getPageIndex();
                        // Only this branch copies hasMore from the response into the load state.
                        searchState.setHasMore(searchStaffPageInfo.hasMore());
                    }
                    callback.onSuccess(searchState);
                }
            });
        }
    }

    /**
     * Capacity 2 matches the two properties put below.
     */
    private Map<String, String> buildTrackParams(String nameKeywords) {
        Map<String, String> properties = new HashMap<>(2);
        properties.put("isPicker", Boolean.toString(isPicker));
        properties.put("nameKeywords", nameKeywords);
        return properties;
    }
}

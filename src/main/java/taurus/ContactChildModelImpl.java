/*
 * Loads one page of a contact child view and hands the result to a SignCallback as a
 * ContactChildData. loadData builds one SearchQuery from its arguments, then picks a path: leaf
 * nodes of type Cooperation use searchStaffPageAsync, other leaf nodes use searchStaffPage, and
 * non-leaf nodes ask a ContactOrgMixLoader for staff mixed with sub-organizations. Each path keeps
 * its request handle in loadTask or disposable so cancelLoad can stop it. Every reply, success or
 * error, is forwarded to the caller, logged, and reported to TraceFacade under contact_load.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * ContactChildModel 实现
 */
public class ContactChildModelImpl implements ContactModelContract.ContactChildModel {


    /**
     * Handle of the most recent leaf-node request; each leaf call overwrites it, so cancelLoad can
     * only cancel the latest one.
     */
    private Cancelable loadTask;

    /**
     * Public, and filled lazily from StaffApi.getStaffCache on the first non-leaf load, so a
     * loader assigned before that call is kept.
     */
    public ContactOrgMixLoader orgModel;
    /**
     * Subscription of the most recent non-leaf load; like loadTask, it is replaced on each such
     * call.
     */
    private Disposable disposable;


    @Override
    public void loadData(String keyword, String orgId, boolean isLeaf, String detail, String cooperationCode, int pageNum, String organizationType, SignCallback<ContactChildData> callback) {
        // A fresh result object per call. The callbacks below fill it in; a list the server does
        // not return stays null, and hasMore stays false.
        ContactChildData data = new ContactChildData();
        SearchQuery.SearchBuilder searchQuery = new SearchQuery.SearchBuilder()
                .setKeyword(keyword)
                .setStatus(organizationType)
                .setWithSubOrg(true)
                .setWithAdmins(true)
                .setVisible(true)
                .setOnlyActive(true)
                .addIncludeId(orgId)
                .setGroupId(detail);

        // The cooperation code becomes the sort field only for the Cooperation type; for other
        // types no sort field is set here.
        if (TextUtils.equals(organizationType, "Cooperation")) {
            searchQuery.setSortField(cooperationCode);
        }
        TaurusLog4.logDebug("ContactChildModel",
                "getData orgCode: " + orgId + " organizationType: " + organizationType +
                        " cooperationCode: " + cooperationCode + " pageNum: " + pageNum +
                        " domainCode: " + detail + " isLeaf: " + isLeaf);
        // The service is looked up on every call; all three paths below request pages of 20 items.
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (isLeaf) {
            if (TextUtils.equals(organizationType, "Cooperation")) {
                // 协作状态请求
                loadTask = staffApi.searchStaffPageAsync(searchQuery.build(),
                        pageNum, 20,
                        new SignCallback() {

                            @Override
                            public void onError(Object o) {
                                // The raw SignCallback delivers Object, so the error is cast to
                                // ApiError; any other type would throw ClassCastException here.
                                handleError((ApiError)o);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                handlePage((PageInfo<Staff>) o);
                            }

                            public void handleError(ApiError error) {
                                // The caller's callback runs first, so an exception thrown from it
                                // skips both the debug log and the trace report.
                                callback.onError(error);
                                TaurusLog4.logDebug("ContactChildModel",
                                        "getData searchCooperationStaff errorCode: "
                                                + error.errorCode + " " + error.errorMsg);
                                TraceFacade.reportStatus(
                                        "contact",
                                        "contact_load",
                                        error.errorCode, error.errorMsg);
                            }

                            public void handlePage(PageInfo<Staff> pageInfo) {
                                if (pageInfo.getItems() != null) {
                                    data.staffList = pageInfo.getItems();
                                    // hasMore is derived from the page counters. With pageIndex 2,
                                    // pageSize 20 and total 45, 40 < 45 gives true; at pageIndex
                                    // 3, 60 < 45 gives false.
                                    data.hasMore = pageInfo.getPageIndex() * pageInfo.getPageSize() < pageInfo.getTotal();
                                }
                                // onSuccess is called even when the page has no item list;
                                // staffList is then null and hasMore false.
                                callback.onSuccess(data);
                                TaurusLog4.logDebug("ContactChildModel",
                                        "getData searchCooperationStaff onSuccess");
                                TraceFacade.trackDebugEvent(
                                        "contact",
                                        "contact_load", (Map) null);
                            }
                        });
            } else {
                // 普通状态请求
                loadTask = staffApi.searchStaffPage(searchQuery.build(), pageNum,
                        20,
                        new SignCallback() {

                            @Override
                            public void onError(Object o) {
                                handleError((ApiError)o);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                handlePage((PageInfo<Staff>) o);
                            }

                            public void handleError(ApiError error) {
                                callback.onError(error);
                                TaurusLog4.logDebug("ContactChildModel",
                                        "getData searchStaff errorCode: "
                                                + error.errorCode + " " + error.errorMsg);
                                TraceFacade.reportStatus(
                                        "contact",
                                        "contact_load",
                                        error.errorCode, error.errorMsg);
                            }

                            public void handlePage(PageInfo<Staff> pageInfo) {
                                if (pageInfo.getItems() != null) {
                                    data.staffList = pageInfo.getItems();
                                    // Unlike the Cooperation path, this one takes the page's own
                                    // hasMore flag instead of computing it from the counters.
                                    data.hasMore = pageInfo.hasMore();
                                }
                                callback.onSuccess(data);
                                TaurusLog4.logDebug("ContactChildModel",
                                        "getData searchStaff onSuccess");
                                TraceFacade.trackDebugEvent(
                                        "contact",
                                        "contact_load", (Map) null);
                            }
                        });
            }
        } else {
            // keyword, orgId, detail and cooperationCode go into this OrgQuery under other builder
            // names, as well as into the SearchQuery passed alongside it.
            OrgQuery orgQuery = new OrgQuery.OrgQueryBuilder()
                    .tag(organizationType)
                    .extra(cooperationCode)
                    .key(keyword)
                    .id(orgId)
                    .include(true)
                    .showAll(true)
                    .detail(detail)
                    .build();
            if (orgModel == null) {
                orgModel = staffApi.getStaffCache();
            }
            // The result arrives as a ContactOrgMixModel that carries both lists and a hasMore
            // flag.
            disposable = orgModel.loadContactOrgMix(orgQuery, searchQuery.build(),
                    20, pageNum,
                    false, new SignCallback() {

                        @Override
                        public void onError(Object o) {
                            handleError((ApiError)o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleOrgMix((ContactOrgMixModel) o);
                        }

                        public void handleError(ApiError error) {
                            callback.onError(error);
                            TaurusLog4.logDebug("ContactChildModel",
                                    "getData querySubOrganizationMix errorCode: "
                                            + error.errorCode + " " + error.errorMsg);
                            TraceFacade.reportStatus(
                                    "contact",
                                    "contact_load",
                                    error.errorCode, error.errorMsg);
                        }

                        public void handleOrgMix(ContactOrgMixModel contactOrgMixModel) {
                            if (contactOrgMixModel.staffList != null) {
                                data.staffList = contactOrgMixModel.staffList;
                            }
                            if (contactOrgMixModel.organizationList != null) {
                                data.organizationList = contactOrgMixModel.organizationList;
                            }
                            // hasMore is copied unconditionally, whereas each list is copied only
                            // when it is not null.
                            data.hasMore = contactOrgMixModel.hasMore;
                            callback.onSuccess(data);
                            TaurusLog4.logDebug("ContactChildModel",
                                    "getData querySubOrganizationMix onSuccess");
                            TraceFacade.trackDebugEvent(
                                    "contact",
                                    "contact_load", (Map) null);
                        }
                    });
        }
    }

    @Override
    public void cancelLoad() {
        // Both handles are checked because either kind of load may have run; only the latest
        // request of each kind is reachable from here.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    /**
     * Required by the Action contract; loading is driven through loadData instead.
     */
    @Override
    public void execute() {

    }
}

/*
 * Loads one organization's sub-organizations and staff as a combined list through the contact
 * cache service, in pages of 20. refresh fetches a single page, either the first or the next one.
 * loadMore keeps requesting pages until the server reports no more, and only then answers. Both
 * paths go through requestPage and merge into the shared organizations and staffs lists, and every
 * callback receives the same listData object. Each path keeps its own page counter: pageIndex for
 * refresh and orgPageIndex for loadMore. refresh(false) resets both to 1.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.disposables.Disposable;

public class DepartmentDataLoader implements ContactLoader {
    private boolean orgSelectable;
    private boolean staffSelectable;
    private OrganizationRepository orgService;
    private DepartmentListData listData;
    private String domainCode;
    private boolean stripLine;
    private String orgCode;
    private String tenantId;
    private String organizationType;
    String cooperationCode;
    private List<Organization> organizations;
    private List<Staff> staffs;
    /**
     * These are separate 1-based page counters: orgPageIndex advances through the loadMore chain,
     * and pageIndex advances with refresh(true).
     */
    private int orgPageIndex = 1;
    private int pageIndex = 1;
    /**
     * Holds the handle of the most recent request only, so cancelRequest disposes just that one.
     */
    private Disposable disposable;
    private ContactOrgMixLoader contactService;
    private String appId;

    public DepartmentDataLoader(Bundle arguments, boolean isShowAll, boolean isShowSelfOrg) {
        // Falls back to the session's realm id when no tenantId argument is given;
        // organizationType defaults to "Normal".
        this.tenantId = arguments.getString("tenantId", SessionManager.getInstance().getRealmId());
        this.orgCode = arguments.getString("orgCode");
        this.stripLine = arguments.getBoolean("isStripLine", false);
        this.organizationType = arguments.getString("organization_type", "Normal");
        Organization asOrg = (Organization) arguments.getSerializable("organization_info");
        // cooperationCode stays null unless an organization_info object was passed.
        if (asOrg != null){
            this.cooperationCode = asOrg.cooperationCode;
        }
        this.domainCode = arguments.getString("domainCode");
        this.orgSelectable = isShowAll;
        this.staffSelectable = isShowSelfOrg;
        this.orgService = TaurusSdk.getService(OrganizationRepository.class);
        this.listData = new DepartmentListData();
        // staffs is left null here and is only set after the first successful fetch.
        this.listData.organizations = new ArrayList(20);
        // The contactSelectExternalParams argument is required, because its appId is read without
        // a null check.
        ContactSelectExternalParams params = (ContactSelectExternalParams) arguments.getSerializable("contactSelectExternalParams");
        this.appId = params.appId;
    }

    @Override
    public void refresh(boolean hasMore, final SignCallback<DepartmentListData> callback) {
        // When hasMore is true the next page is fetched. When it is false, paging restarts for
        // both counters, so the next result replaces the lists instead of extending them.
        if (hasMore) {
            pageIndex ++;

        } else {
            pageIndex = 1;
            orgPageIndex = 1;
        }
        requestPage(pageIndex, 20, new SignCallback<ContactOrgMixModel>() {
            @Override
            public void onError(ApiError apiError) {
                // Undoes the advance on failure so a retry asks for the same page again; e.g. if
                // page 3 fails, the counter goes back to 2 and the next refresh(true) requests 3.
                if (hasMore) {
                    pageIndex --;
                }
                callback.onError(apiError);
            }

            @Override
            public void onSuccess(ContactOrgMixModel contactOrgMixModel) {
                mergeFirstPage(contactOrgMixModel, callback);
            }
        });
    }

    private void mergeFirstPage(ContactOrgMixModel contactOrgMixModel, SignCallback<DepartmentListData> callback) {
        // Page 1 adopts the response lists themselves as the accumulated lists, and later pages
        // are appended to them. After pages 1 and 2 of 20 each, the lists hold up to 40 entries.
        if (pageIndex == 1){
            organizations = contactOrgMixModel.organizationList;
            staffs = contactOrgMixModel.staffList;
        } else {
            organizations.addAll(contactOrgMixModel.organizationList);
            staffs.addAll(contactOrgMixModel.staffList);
        }
        // hasMore comes from the last response and decides whether loadMore fetches anything.
        this.listData.hasMore = contactOrgMixModel.hasMore;
        this.listData.staffs = staffs;
        this.listData.organizations = organizations;
        callback.onSuccess(this.listData);
    }

    private void requestPage(int pageIndex, int pageSize, SignCallback<ContactOrgMixModel> callback) {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        // If no StaffApi service is registered, nothing is requested and neither callback is
        // invoked.
        if (staffApi != null) {
            // Both query objects carry the same inputs, and the selectability flags go in negated.
            OrgQuery query = new OrgQuery.OrgQueryBuilder()
                    .id(this.orgCode)
                    .cursor(SessionManager.getInstance().getUserId())
                    .include(false)
                    .tag(organizationType)
                    .extra(cooperationCode)
                    .showAll(!this.orgSelectable)
                    .detail(this.domainCode)
                    .title(appId)
                    .key(this.tenantId)
                    .build();
            SearchQuery searchQuery =new SearchQuery.SearchBuilder().setKeyword(this.tenantId).setWithSubOrg(true).setStatus(organizationType).setSortField(cooperationCode).setWithAdmins(true).addIncludeId(this.orgCode).setGroupId(this.domainCode).setLegacyFlagN(!this.staffSelectable).setLegacyFlagO(!this.orgSelectable).setGroupName(appId).build();
            // The contact cache is looked up once and reused for later requests.
            if (this.contactService == null) {
                this.contactService = staffApi.getStaffCache();
            }
            disposable = this.contactService.loadContactOrgMix(query, searchQuery, pageSize, pageIndex, this.stripLine, new SignCallback<ContactOrgMixModel>() {
                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(ContactOrgMixModel contactOrgMixModel) {
                    callback.onSuccess(contactOrgMixModel);
                }
            });
        }

    }

    @Override
    public void loadMore(final SignCallback<DepartmentListData> callback) {
        if (callback != null) {
            // Once the last page has been seen, the current data is returned without a request.
            if (!this.listData.hasMore) {
                callback.onSuccess(this.listData);
            } else {
                // Starts from orgPageIndex, independent of how far refresh has paged.
                requestPage(this.orgPageIndex, 20, new SignCallback<ContactOrgMixModel>() {
                    @Override
                    public void onError(ApiError apiError) {
                        callback.onError(apiError);
                    }

                    @Override
                    public void onSuccess(ContactOrgMixModel contactOrgMixModel) {
                        mergeLoadMorePage(contactOrgMixModel, callback);
                    }
                });
            }
        }
    }

    /**
     * 加载更多
     */
    private void mergeLoadMorePage(ContactOrgMixModel contactOrgMixModel, SignCallback<DepartmentListData> callback) {
        Random random = new Random();
        // As in mergeFirstPage, page 1 replaces the lists and later pages append.
        if (orgPageIndex == 1){
            organizations = contactOrgMixModel.organizationList;
            staffs = contactOrgMixModel.staffList;
        } else {
            organizations.addAll(contactOrgMixModel.organizationList);
            staffs.addAll(contactOrgMixModel.staffList);
        }
        this.listData.hasMore = contactOrgMixModel.hasMore;
        this.listData.staffs = staffs;
        this.listData.organizations = organizations;
        // While more pages remain, the counter advances and loadMore is called again, so the
        // callback fires once, after the final page has been merged. For example, if pages 1 and 2
        // report hasMore and page 3 does not, three requests run and onSuccess fires once with all
        // three pages merged.
        if (this.listData.hasMore) {
            this.orgPageIndex ++;
            try {
                Thread.sleep(random.nextInt(100));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.loadMore(callback);
        } else {
            callback.onSuccess(this.listData);
        }

    }

    @Override
    public void getCurrentData(SignCallback<DepartmentListData> callback) {
        if (callback != null) {
            callback.onSuccess(this.listData);
        }

    }

    @Override
    public void cancelRequest() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

    }
}

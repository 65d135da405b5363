/*
 * Search-backed loader that fills the shared listData with the organizations matching a fixed
 * keyword. refresh runs one search and replaces the organization list, while loadMore and
 * getCurrentData only return the current data, so there is no paging. staffs is created empty and
 * this class never fills it.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class SearchDepartmentDataSource implements ContactLoader {
    private OrganizationRepository orgService;
    private DepartmentListData listData;
    private String searchKeyword;

    public SearchDepartmentDataSource(String text) {
        this.searchKeyword = text;
        this.orgService = TaurusSdk.getService(OrganizationRepository.class);
        this.listData = new DepartmentListData();
        this.listData.organizations = new ArrayList();
        // Both lists start empty so consumers can iterate them before the first search returns.
        this.listData.staffs = new ArrayList();
    }

    @Override
    public void refresh(boolean isPullToRefresh, final SignCallback<DepartmentListData> listener) {
        // The refresh flag is not used; every call repeats the same keyword search.
        this.orgService.searchOrganizations(null, this.searchKeyword, new SignCallback<List<Organization>>() {
            @Override
            public void onError(ApiError apiError) {
                listener.onError(apiError);
            }

            @Override
            public void onSuccess(List<Organization> organizations) {
                SearchDepartmentDataSource.this.listData.organizations = organizations;
                listener.onSuccess(SearchDepartmentDataSource.this.listData);
            }
        });
    }

    @Override
    public void loadMore(SignCallback<DepartmentListData> listener) {
        if (listener != null) {
            listener.onSuccess(this.listData);
        }

    }

    @Override
    public void cancelRequest() {
    }

    @Override
    public void getCurrentData(SignCallback<DepartmentListData> callback) {
        if (callback != null) {
            callback.onSuccess(this.listData);
        }

    }
}

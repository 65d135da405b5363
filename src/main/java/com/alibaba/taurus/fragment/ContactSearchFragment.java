/*
 * Shows paged search results for either staff or organizations, chosen by the "type" argument.
 * Criteria come from the fragment arguments, and loadSearchResults asks StaffApi for one page of
 * 20 at a time. Its callbacks append the page to staffList or organizationList, notify the
 * matching adapter, and advance pageNumber while more pages remain. Further pages are fetched when
 * the list calls onLoadMore, and the reset button on the empty view restarts from page one.
 * pageNumber, hasMore and the two result lists are the state these steps share.
 */
package com.alibaba.taurus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.taurus.user.kit.adapter.BaseAdapter;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.CastServiceController;
import taurus.ContactNavigator;
import taurus.FilterQuery;
import taurus.OrgResultAdapter;
import taurus.PageInfo;
import taurus.R;
import taurus.SearchQuery;
import taurus.SignCallback;
import taurus.StaffAdapter;
import taurus.StaffApi;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.TraceFacade;

public class ContactSearchFragment extends BaseFragment implements PageableRecyclerView.OnLoadMoreListener {

    private BaseAdapter<Staff, ?> staffAdapter;
    private OrgResultAdapter organizationAdapter;
    private int searchMode; //搜索类型 0:搜单位  1:搜人
    private String staffCode;
    private String tenantId;
    private String nameKeywords;
    private String propertyKeywords;
    private String areaCode;
    private String businessStripCode;

    /**
     * Next page to request, starting at 1; the success callbacks raise it only after a page that
     * is not the last.
     */
    private int pageNumber = 1;
    private CastServiceController loadingHelper = new CastServiceController();
    private PageableRecyclerView recyclerView;
    private TaurusEmptyView emptyView;
    private List<String> selectedCodes = new ArrayList<>();
    private List<String> areaCodes = new ArrayList<>();
    private List<String> businessStripCodes = new ArrayList<>();
    /**
     * Set by each successful load; onLoadMore starts a fetch only while it is true.
     */
    private boolean hasMore = true;

    /**
     * Results build up here across pages and are cleared only by the reset action.
     */
    private List<Staff> staffList = new ArrayList<>();
    private List<Organization> organizationList = new ArrayList<>();
    private TextView emptyTextView;
    private TextView tipView;

    /**
     * Values of searchMode; source retention keeps them as plain constants in code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
        int ORG = 0;
        int STAFF = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_search, container, false);
        emptyTextView = view.findViewById(R.id.tv_empty);
        emptyTextView.setVisibility(View.GONE);
        tipView = view.findViewById(R.id.tv_tip);
        tipView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setOnLoadMoreListener(this);
        emptyView = view.findViewById(R.id.viewEmpty);
        emptyView.setOnResetClickListener(this::onResetClick);

        // Without arguments searchMode stays 0, so the fragment runs in organization mode.
        if (getArguments() != null) {
            searchMode = getArguments().getInt("type");
            staffCode = getArguments().getString("staffCode");
            tenantId = getArguments().getString("tenantId");
            String searchType = getArguments().getString("searchType");
            // Criteria are read and the first search starts only when searchType is
            // "organizations"; otherwise no search starts here.
            if(!TextUtils.isEmpty(searchType) && searchType.equals("organizations")){
                nameKeywords = getArguments().getString("nameKeywords");
                propertyKeywords = getArguments().getString("propertyKeywords");
                areaCodes = getArguments().getStringArrayList("areaCodes");
                businessStripCodes = getArguments().getStringArrayList("businessStripCodes");
                // Only the last code of each list is sent, so area codes [a, b, c] search by c.
                if(areaCodes != null && areaCodes.size() > 0){
                    areaCode = areaCodes.get(areaCodes.size() - 1);
                }
                if(businessStripCodes != null && businessStripCodes.size() > 0){
                    businessStripCode = businessStripCodes.get(businessStripCodes.size() - 1);
                }
                loadSearchResults();
                tipView.setVisibility(View.VISIBLE);
            }
        }

        // Only the adapter for the current mode is created and the other field stays null;
        // loadSearchResults picks its branch by the same searchMode.
        if (searchMode == SearchType.STAFF) {
            staffAdapter = new StaffAdapter(recyclerView, getPageName());
            staffAdapter.setItems(staffList);
            recyclerView.setAdapter(staffAdapter);
        } else {
            organizationAdapter = new OrgResultAdapter(recyclerView);
            organizationAdapter.setItems(organizationList);
            organizationAdapter.setListener(this::onOrganizationSelected);
            recyclerView.setAdapter(organizationAdapter);
        }

        return view;
    }

    private void onResetClick(View view) {
        // Clearing both lists before reloading keeps the new first page from being appended to old
        // results.
        pageNumber = 1;
        if (staffList != null) {
            staffList.clear();
        }
        if (organizationList != null) {
            organizationList.clear();
        }
        loadSearchResults();
    }

    private void onOrganizationSelected(Organization organization) {
        // Opens the contact page for the tapped organization, wrapped as a one-item list.
        ArrayList<Organization> organizations = new ArrayList<>(1);
        organizations.add(organization);
        ContactNavigator.openContactPageDefault(getContext(), tenantId, staffCode, organizations);
    }

    private void loadSearchResults() {
        emptyTextView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Only the first page hides the list and shows the loading dialog; later pages keep the
        // current rows on screen.
        if (pageNumber == 1) {
            recyclerView.setVisibility(View.GONE);
            loadingHelper.showLoading(getActivity(),null);
        }
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (searchMode == SearchType.STAFF) {
            tipView.setText(R.string.search_link);
            // Empty keyword strings are replaced by null before they go into the query.
            SearchQuery searchQuery = new SearchQuery.SearchBuilder()
                    .setOrgId(TextUtils.isEmpty(nameKeywords) ? null : nameKeywords)
                    .setName(TextUtils.isEmpty(propertyKeywords) ? null : propertyKeywords)
                    .addExcludeCode(areaCode)
                    .addIncludeCode(businessStripCode)
                    .addExcludeIds(selectedCodes)
                    .setWithSubOrg(true)
                    .setWithAdmins(true)
                    .build();
            // Requests page pageNumber with 20 items; both callbacks end the list's loading state.
            staffApi.searchStaffPage(searchQuery,pageNumber,20,new SignCallback() {
                @Override
                public void onError(Object error) {
                    handleError((ApiError) error);
                }

                @Override
                public void onSuccess(Object any) {
                    PageInfo<Staff> pageInfo = (PageInfo<Staff>) any;
                    loadingHelper.hideLoading();
                    recyclerView.setLoading(false);
                    //处理接口返回成功数据
                    if (pageInfo != null && pageInfo.getItems() != null) {
                        // An empty first page shows the empty message, while an empty later page
                        // takes the else branch and appends nothing.
                        if (pageNumber == 1 && pageInfo.getItems().size() == 0) {
                            showEmptyMessage(R.string.org_search_contact_empty);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            staffList.addAll(pageInfo.getItems());
                            // The server's hasMore flag decides paging here: the adapter status is
                            // set to 0 while more pages remain and to 1 at the end.
                            if (pageInfo.hasMore()) {
                                staffAdapter.setStatus(0);
                                hasMore = true;
                                pageNumber++;
                            } else {
                                staffAdapter.setStatus(1);
                                hasMore = false;
                            }
                            staffAdapter.notifyDataSetChanged();
                            TraceFacade.trackDebugEvent("contact","cross_search_person", (Map) null);
                        }
                    } else {
                        // A null page or a null item list counts as a failed load, not as an empty
                        // result.
                        showLoadFailed();
                    }
                }
                // Called from onError after casting the error to ApiError; shows the error state,
                // then reports the code and message with the search criteria.
                public void handleError(ApiError error) {
                    showErrorState();
                    Map<String, String> params = new HashMap<>(1);
                    params.put("isPicker", "false");
                    params.put("nameKeywords", nameKeywords);
                    params.put("propertyValueKeywords", propertyKeywords);
                    params.put("cascadeDivisionCodes", areaCode);
                    params.put("cascadeBusinessStripCodes", businessStripCode);
                    TraceFacade.reportStatusWithArgs("contact","cross_search_person", error.errorCode, error.errorMsg, params);
                }
            });
        } else if (searchMode == SearchType.ORG) {
            tipView.setText(R.string.unitOrg);
            // Only organizations carrying these two tag values are requested.
            List<String> orgTypeFilter = new ArrayList<>();
            orgTypeFilter.add("GOV_UNIT");
            orgTypeFilter.add("GOV_TEMPORARY");
            FilterQuery filterQuery = new FilterQuery.FilterBuilder()
                    .setOrgId(StringUtils4.isEmpty(nameKeywords) ? null : nameKeywords)
                    .addExcludeId(areaCode)
                    .addExcludeCode(businessStripCode)
                    .addGroups(selectedCodes)
                    .addTags(orgTypeFilter)
                    .setWithSubOrg(true)
                    .setFuzzy(true)
                    .setIncludeLeft(true)
                    .build();

            // Uses the same page size of 20 as the staff search.
            staffApi.queryOrganizationsByFilter(filterQuery,pageNumber,20,new SignCallback() {
                @Override
                public void onError(Object error) {
                    handleError((ApiError) error);
                }
                @Override
                public void onSuccess(Object any) {
                    PageInfo<Organization> pageInfo = (PageInfo<Organization>) any;
                    loadingHelper.hideLoading();
                    recyclerView.setLoading(false);
                    //处理接口返回成功数据
                    if (pageInfo != null && pageInfo.getItems() != null) {
                        if (pageNumber == 1 && pageInfo.getItems().size() == 0) {
                            showEmptyMessage(R.string.org_search_org_empty);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            organizationList.addAll(pageInfo.getItems());
                            // This branch has no server flag, so a short page marks the end: 20
                            // items request another page, while 13 stop paging.
                            if (pageInfo.getItems().size() < 20) {
                                organizationAdapter.setStatus(1);
                                hasMore = false;
                            } else {
                                organizationAdapter.setStatus(0);
                                hasMore = true;
                                pageNumber++;
                            }
                            organizationAdapter.notifyDataSetChanged();
                            TraceFacade.trackDebugEvent("contact","cross_search_unit", (Map) null);
                        }
                    } else {
                        showLoadFailed();
                    }
                }

                // Reports the same criteria as the staff search except the property keywords.
                public void handleError(ApiError error) {
                    showErrorState();
                    Map<String, String> params = new HashMap<>(1);
                    params.put("isPicker", "false");
                    params.put("nameKeywords", nameKeywords);
                    params.put("cascadeDivisionCodes", areaCode);
                    params.put("cascadeBusinessStripCodes", businessStripCode);
                    TraceFacade.reportStatusWithArgs("contact","cross_search_unit", error.errorCode, error.errorMsg, params);
                }

            });
        }

    }

    @Override
    public boolean onLoadMore() {
        // Returns true only when a fetch was started.
        if (hasMore) {
            loadSearchResults();
            return true;
        }
        return false;
    }

    /**
     * Hides the loading dialog and the list, and shows the empty view with its reset action.
     */
    private void showErrorState() {
        loadingHelper.hideLoading();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLoading(false);
        tipView.setVisibility(View.GONE);
    }

    /**
     * Does not hide the loading dialog itself; the success callbacks that call it have already
     * done so.
     */
    private void showLoadFailed() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.org_search_fail);
    }

    /**
     * Shows only the text message, because loadSearchResults has already hidden emptyView and its
     * reset action.
     */
    private void showEmptyMessage(int resId) {
        emptyTextView.setText(resId);
        emptyTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}

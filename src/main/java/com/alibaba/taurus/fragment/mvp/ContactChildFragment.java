/*
 * Shows one level of an organization contact tree: a breadcrumb of the path from the root
 * organization, a paged list mixing staff and sub-organizations, and a search entry. The path
 * comes from the fragment arguments in initViews, or from reload/restoreState when ContactActivity
 * reuses the fragment. bindOrganization takes the last organization of the path as the current
 * node and builds a fresh list adapter over the shared models list. loadData asks
 * ContactChildPresenter for the page held in page, and the presenter answers through
 * showData/showError and onRefresh/onShown, which update models, page and hasMore. Tapping a row
 * or an earlier crumb hands a new path and the current paging state to ContactActivity.
 */
package com.alibaba.taurus.fragment.mvp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarFragment;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.taurus.activity.ContactActivity;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;
import com.alibaba.taurus.user.kit.model.ContactComplexModel;
import com.alibaba.taurus.user.kit.widget.CrumbShowView;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ContactChildData;
import taurus.ContactComplexAdapter;
import taurus.ContactFragmentStackManager;
import taurus.ContactModelContract;
import taurus.ResourceIds9;
import taurus.Router;
import taurus.SignCallback;
import taurus.TaurusManager;
import taurus.UserConfigUtil;
import taurus.ViewPoster;

/**
 * 联系人子tab
 *
 */
public class ContactChildFragment extends BaseActionBarFragment implements View.OnClickListener, ContactModelContract.ContactChildView {

    private String organizationType;
    /**
     * Path from the first crumb to the current node; the last element is the organization whose
     * members are listed, and the first is used as the search scope.
     */
    private List<Organization> organizations;
    private TextView searchView;
    private CrumbShowView crumbView;

    private View rootView;

    private String tenantId;

    private String staffCode;
    private PullToRefreshRecycleView recyclerView;
    private ContactComplexAdapter contactAdapter;
    private ProgressBar loadingView;
    private TaurusEmptyView emptyView;

    /**
     * Number of the next page to request; showData advances it only when the server reports more
     * data, so it stays 1 until a load succeeds with more pages.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Backing list for the adapter; the same list object is given to every new adapter and to the
     * StackOptions passed on navigation.
     */
    private List<ContactComplexModel> models = new ArrayList<>();
    private ViewGroup contactContainer;
    /**
     * Keeps its previous value when a later path is null or empty, so the old organization stays
     * bound.
     */
    private Organization currentOrganization;
    private boolean fromRootOrg;
    private boolean fromUnitRange;
    private String organizationCode;
    private String domainCode;
    private String cooperationCode;
    private boolean leaf;
    private View cooperationTip;

    private ContactChildPresenter presenter2;

    /**
     * Argument keys must match the ones read back in initViews; a null organizations list is left
     * out, so initViews then reads null and no crumbs are shown.
     */
    public static ContactChildFragment newInstance(String tenantId, boolean fromRootOrg, boolean fromUnitRange,
                                                   List<Organization> organizations, String organizationType,
                                                   String staffCode) {
        ContactChildFragment fragment = new ContactChildFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tenantId", tenantId);
        arguments.putString("staffCode", staffCode);
        arguments.putString("organization_type", organizationType);
        if (organizations != null) {
            arguments.putSerializable("organizations", new ArrayList<>(organizations));
        }
        arguments.putBoolean("fromRootOrg", fromRootOrg);
        arguments.putBoolean("fromUnitRange", fromUnitRange);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Rebinds this already created fragment to a path taken from the stack and shows the saved
     * paging state and rows instead of loading. The views must already exist, because
     * prepareReload and the lines below use them without null checks.
     */
    public void restoreState(String tenantId, boolean fromRootOrg, boolean fromUnitRange,
                             List<Organization> organizations, String organizationType, String staffCode,
                             ContactChildPresenter childPresenter, ContactFragmentStackManager.StackEntry.StackOptions options) {
        this.organizationType = organizationType;
        this.tenantId = tenantId;
        this.staffCode = staffCode;

        this.organizations = organizations;
        this.fromRootOrg = fromRootOrg;
        this.fromUnitRange = fromUnitRange;
        // Runs before the saved state is applied, so the new adapter is first built over the old
        // models and only switched to the restored list at the end.
        prepareReload();
        this.hasMore = options.enabled;
        this.page = options.page;
        this.models = options.models;
        this.presenter2 = childPresenter;

        if (models.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.onPullUpLoadMoreComplete();
            // With page 3 and hasMore false, the footer is told there is nothing more and that
            // more than one page was loaded.
            recyclerView.setHasMoreData(hasMore, page > 1);
        }
        emptyView.setVisibility(View.GONE);
        contactAdapter.setItems(models);
    }

    /**
     * Points the fragment at a new path and starts over from page 1 with an empty list, showing
     * the loading indicator through loadData(true).
     */
    public void reload(String tenantId, boolean fromRootOrg, boolean fromUnitRange,
                       List<Organization> organizations, String organizationType, String staffCode,
                       ContactChildPresenter childPresenter) {
        this.organizationType = organizationType;
        this.tenantId = tenantId;
        this.staffCode = staffCode;

        this.organizations = organizations;
        this.fromRootOrg = fromRootOrg;
        this.fromUnitRange = fromUnitRange;
        prepareReload();
        this.hasMore = true;
        this.page = 1;
        this.models.clear();
        this.presenter2 = childPresenter;

        loadData(true);
    }

    /**
     * Shared setup for reload and restoreState: it asks the current presenter to cancel its
     * pending load before the path changes, then rebuilds the crumbs, listeners and adapter for
     * the new path.
     */
    private void prepareReload() {
        if (presenter2 != null) {
            presenter2.dismissLoading();
        }
        if (crumbView != null) {
            crumbView.clearContainer();
        }
        initListeners();
        updateCrumbs();
        bindOrganization();
    }

    public void setPresenter(ContactChildPresenter presenter) {
        this.presenter2 = presenter;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.fragment_contact_child;
    }

    /**
     * Arguments are read before bindOrganization because it needs the path. rootView and
     * cooperationTip must be assigned first, since bindOrganization uses both. organization_type
     * defaults to "Normal" when the argument is missing.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            organizationType = getArguments().getString("organization_type", "Normal");
            tenantId = getArguments().getString("tenantId");
            staffCode = getArguments().getString("staffCode");
            organizations = (List<Organization>)getArguments().getSerializable("organizations");
            fromRootOrg = getArguments().getBoolean("fromRootOrg", false);
            fromUnitRange = getArguments().getBoolean("fromUnitRange", false);
        }
        rootView = view;

        cooperationTip = view.findViewById(ResourceIds9.id.cooperation_tip);
        contactContainer = view.findViewById(ResourceIds9.id.rel_contact);
        searchView = view.findViewById(ResourceIds9.id.search);
        crumbView = view.findViewById(ResourceIds9.id.crumb_view);

        initListeners();
        updateCrumbs();
        bindOrganization();

        emptyView = view.findViewById(ResourceIds9.id.viewEmpty);
        loadingView = view.findViewById(ResourceIds9.id.progress_loading_view);
        emptyView.setOnResetClickListener(this::onResetClick);

        // A presenter given earlier through setPresenter is kept; a new one is created only when
        // none was set.
        if (presenter2 == null) {
            presenter2 = new ContactChildPresenter(this);
        }
    }

    /**
     * Reset button of the empty view: retries the current page with the loading indicator.
     */
    private void onResetClick(View view) {
        loadData(true);
    }

    /**
     * A null or empty path leaves the crumb view unchanged.
     */
    private void updateCrumbs() {
        if (organizations != null && !organizations.isEmpty()) {
            if (crumbView != null) {
                crumbView.setCrumbs(organizations);
            }
        }
    }

    /**
     * For a path [Root, Dept], Dept becomes current. The adapter gets refOrganizationCode when it
     * is present, and code otherwise. Loading uses getCode, leaf, cooperationCode and domainCode
     * of the same node.
     */
    private void bindOrganization() {
        String orgCode = "";
        if (organizations != null && !organizations.isEmpty()) {
            this.currentOrganization = organizations.get(organizations.size() - 1);
        }

        if (currentOrganization != null) {
            orgCode = TextUtils.isEmpty(currentOrganization.refOrganizationCode) ? currentOrganization.code : currentOrganization.refOrganizationCode;
            this.organizationCode = currentOrganization.getCode();
            this.leaf = currentOrganization.isLeaf();
            this.cooperationCode = currentOrganization.cooperationCode;
            this.domainCode = currentOrganization.getDomainCode();
            // The cooperation tip is shown only for the two co-space relation types and hidden for
            // every other type.
            cooperationTip.setVisibility(TextUtils.equals(currentOrganization.getType(), "CO_SPACE_RELATION_COMPANY") ||
                    TextUtils.equals(currentOrganization.getType(), "CO_SPACE_RELATION_COMPANY_ORG") ? View.VISIBLE : View.GONE);
        }

        // Each call attaches a new refresh listener and builds a new adapter, so the listener and
        // the footer view are set up again.
        recyclerView = rootView.findViewById(ResourceIds9.id.contact_recyclerView);
        RecyclerView contactRecycleView = recyclerView.getRefreshableView();
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                super.onPullRefresh(refreshView);
                // Pull-to-refresh requests the current page value without the loading indicator;
                // page is not reset here.
                loadData(false);
            }
        });

        contactAdapter = new ContactComplexAdapter(getContext(), getPageName(), orgCode, organizationType);
        contactAdapter.setItems(models);
        contactRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        contactRecycleView.setAdapter(contactAdapter);

        recyclerView.setScrollLoadEnabled(true);
        contactAdapter.setFooterView(recyclerView.getFooterLoadingLayout());
        contactAdapter.setOnItemClickListener(organization -> openOrganization(organization));
    }


    /**
     * Builds the child path by appending the tapped organization, e.g. [Root, Dept] plus Team
     * gives [Root, Dept, Team]. Inside ContactActivity the current hasMore, page and models go
     * along in StackOptions so the level can be restored with restoreState; elsewhere the path is
     * routed to the contact page with fromRootOrg false.
     */
    private void openOrganization(Organization organizationInfo) {
        if (getActivity() != null) {
            ArrayList<Organization> specificNodes = new ArrayList<>();
            if(organizations != null) {
                specificNodes.addAll(organizations);
            }
            specificNodes.add(organizationInfo);

            if(getActivity() instanceof ContactActivity) {
                ((ContactActivity)getActivity()).selectOrganization(organizationType, tenantId, fromRootOrg, fromUnitRange, staffCode, specificNodes,
                        new ContactFragmentStackManager.StackEntry.StackOptions(hasMore, page, models));
            } else {
                Router.getInstance().build("/contact/contact.html")
                        .withBoolean("fromRootOrg", false)
                        .withString("tenantId", tenantId)
                        .withString("staffCode", staffCode)
                        .withSerializable("organizations", specificNodes)
                        .navigation(getContext());
            }
        }
    }

    /**
     * Called from initViews and again from prepareReload; the listeners are set again on the same
     * views. The action bar is set up only when the host is ContactActivity.
     */
    void initListeners() {
        if (getActivity() != null && getActivity() instanceof ContactActivity) {
            initActionBar(((ContactActivity)getActivity()).isAtRootLevel());
        }

        searchView.setOnClickListener(this);
        crumbView.setOnTabCheckListener(new CrumbShowView.CrumbShowTabListener() {
            @Override
            public void onTabChecked(String tabName, int index) {
                // With fromRootOrg, the tab at index 1 gets its name inserted into the
                // root_org_contact_name format string; every other tab shows its name as is.
                if (fromRootOrg && index == 1) {
                    setTitleText(String.format(getString(ResourceIds9.string.root_org_contact_name), tabName));
                } else {
                    setTitleText(tabName);
                }
            }

            @Override
            public void onCrumbClick(int index) {
                // Only crumbs before the last one navigate: with a path of three nodes, clicking
                // index 1 sends [node0, node1], while clicking the last crumb does nothing.
                if (index < organizations.size() - 1) {
                    ArrayList<Organization> specificNodes = new ArrayList<>();
                    for (int i = 0; i <= index; i++) {
                        specificNodes.add(organizations.get(i));
                    }
                    if(getActivity() instanceof ContactActivity) {
                        ((ContactActivity)getActivity()).selectOrganization(organizationType, tenantId, fromRootOrg, fromUnitRange, staffCode, specificNodes,
                                new ContactFragmentStackManager.StackEntry.StackOptions(hasMore, page, models));
                    }
                }
            }
        });
        // The hint depends on fromUnitRange and is set only when the fragment has arguments.
        if (getArguments() != null) {
            if (fromUnitRange) {
                searchView.setHint(ResourceIds9.string.search_in_org);
            } else {
                searchView.setHint(ResourceIds9.string.search);
            }
        }
    }

    /**
     * At root level, back finishes the activity and close is made INVISIBLE, so it keeps its
     * layout space. At deeper levels, back is labeled with the contact tab name and goes through
     * onBackPressed, while close finishes the whole activity.
     */
    void initActionBar(final boolean isAtRootLevel) {
        View actionBarView = LayoutInflater.from(getContext()).inflate(ResourceIds9.layout.view_action_bar_left_with_sub, null);
        setLeftCustomView2(actionBarView);

        TextView backBtn = actionBarView.findViewById(ResourceIds9.id.tv_back);
        TextView closeBtn = actionBarView.findViewById(ResourceIds9.id.tv_close);
        if (!isAtRootLevel) {
            backBtn.setText(TaurusManager.getApplication().getString(ResourceIds9.string.tab_contact));
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (isAtRootLevel) {
                        getActivity().finish();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }
        });
        if(isAtRootLevel) {
            View closeButton = actionBarView.findViewById(ResourceIds9.id.tv_close);
            closeButton.setVisibility(View.INVISIBLE);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reportExposure();

        // True only before any load has succeeded with more pages, e.g. on first show or after an
        // error on page 1. In that case data is loaded; otherwise the rows already held are kept
        // and only their display names are refreshed.
        if (hasMore && page == 1) {
            loadData(true);
        } else {
            if (presenter2 != null) {
                presenter2.fillDisplayNames(models, new SignCallback<List<ContactComplexModel>>() {
                    @Override
                    public void onSuccess(List<ContactComplexModel> contactList) {
                        updateModels(contactList);
                    }

                    // Replaces the list contents with the returned rows but keeps the same list
                    // object that the adapter and stack entries hold.
                    public void updateModels(List<ContactComplexModel> contactList) {
                        models.clear();
                        models.addAll(contactList);
                        contactAdapter.setItems(models);
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
                // When every page is loaded, the footer is put back into its finished state.
                if (!hasMore) {
                    recyclerView.onPullUpLoadMoreComplete();
                    recyclerView.setHasMoreData(hasMore, page > 1);
                }
            }
        }
    }

    /**
     * Exposure is reported only while the activity exists and is not finishing.
     */
    private void reportExposure() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ViewPoster.postWhenReady(getActivity(), contactContainer, "contactList");
        }
    }

    /**
     * showLoading hides the list while it has no rows, so only the loading indicator is visible
     * during the first load. Without a presenter nothing is requested.
     */
    private void loadData(boolean showLoading) {
        emptyView.setVisibility(View.GONE);
        if (showLoading) {
            if (models.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (null != presenter2) {
            presenter2.loadContacts(showLoading, tenantId, organizationCode, leaf, domainCode, cooperationCode, page, organizationType);
        }
    }

    /**
     * Presenter callback for one loaded page. Page 1 replaces the rows and later pages are
     * appended. With page 1 and hasMore true, page becomes 2 for the next request; when hasMore is
     * false, page stays where it is.
     */
    @Override
    public void showData(ContactChildData data) {
        recyclerView.onPullUpLoadMoreComplete();
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (page == 1) {
            models.clear();
        }

        if (data != null) {
            hasMore = data.hasMore;
            if (hasMore) {
                ++page;
            }
            recyclerView.setHasMoreData(hasMore, page > 1);
            // The config flag decides the order: organizations before staff when set, staff before
            // organizations otherwise.
            if (UserConfigUtil.getBooleanConfig("contact_is_org_top")) {
                boolean hasOrgs = false;
                if (data.organizationList != null) {
                    for (Organization organization : data.organizationList) {
                        ContactComplexModel model = new ContactComplexModel(organization);
                        models.add(model);
                        hasOrgs = true;
                    }
                }

                if (data.staffList != null) {
                    // A model built from the value 5 is inserted between the two groups only when
                    // both groups of this page are non-empty.
                    if (hasOrgs && data.staffList.size() > 0) {
                        ContactComplexModel model = new ContactComplexModel(5);
                        models.add(model);
                    }
                    for (Staff staff : data.staffList) {
                        ContactComplexModel model = new ContactComplexModel(staff);
                        models.add(model);
                    }
                }
            } else {
                boolean hasPeople = false;
                if (data.staffList != null) {
                    for (Staff staff : data.staffList) {
                        ContactComplexModel model = new ContactComplexModel(staff);
                        models.add(model);
                        hasPeople = true;
                    }
                }
                if (data.organizationList != null) {
                    if (hasPeople && data.organizationList.size() > 0) {
                        ContactComplexModel model = new ContactComplexModel(5);
                        models.add(model);
                    }
                    for (Organization organization : data.organizationList) {
                        ContactComplexModel model = new ContactComplexModel(organization);
                        models.add(model);
                    }
                }
            }
        }

        contactAdapter.setItems(models);
    }

    /**
     * On error, page, hasMore and the rows stay as they were, so a retry asks for the same page.
     * An empty list brings up the empty view and its reset button.
     */
    @Override
    public void showError(ApiError error) {
        recyclerView.onPullUpLoadMoreComplete();
        recyclerView.setHasMoreData(hasMore, page > 1);
        refreshAdapter();
    }

    /**
     * Presenter callbacks for a load with notify set; the loading indicator is changed only while
     * the fragment is attached to an activity.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShown() {
        if (getActivity() != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the empty view and the list is visible afterwards, depending on whether any
     * rows are held.
     */
    private void refreshAdapter() {
        contactAdapter.notifyDataSetChanged();
        if (models.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search needs a non-empty path and always searches within the first organization of the path,
     * not the current node, in non-select mode.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == searchView.getId()) {
            if (organizations == null || organizations.size() == 0) {
                return;
            }
            ContactSelectExternalParams extParams = new ContactSelectExternalParams();
            extParams.isSelectMode = false;
            Router.getInstance().build("/contactselect/contact_search.html")
                    .withString("organization_type", organizationType)
                    .withBoolean("fromUnitRange", fromUnitRange)
                    .withString("tenantId", tenantId)
                    .withSerializable("organization_info", organizations.get(0))
                    .withString("staffCode", staffCode)
                    .withString("orgCode", organizations.get(0).code)
                    .withString("domainCode", organizations.get(0).domainCode)
                    .withString("staffPropertyVisibilityType", "CONTACT_LIST")
                    .withString("contactNodeVisibilityType", "CONTACT_LIST")
                    .withSerializable("contactSelectExternalParams", extParams)
                    .withBoolean("isShowProfileIcon", true)
                    .navigation(getContext());
        }
    }
}

/*
 * Shows a paged list of organizations from StaffApi, either as "StripLine" lines or, for any other
 * organization_type extra, as cooperation organizations, and opens a contact page for the tapped
 * one. onCreate reads the intent extras and sets the title, then initViews wires the adapter,
 * which shares the organizations list, and starts the first load. loadData asks for page pageIndex
 * of 20 through one of two StaffApi calls. Its callback fills organizations and decides whether
 * onLoadMore may fetch another page. The empty view's reset action restarts from page 1.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.user.kit.adapter.LineListAdapter;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ContactNavigator;
import taurus.PageInfo;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;
import taurus.ResourceIds9;

public class LineListActivity extends BaseActionBarActivity implements LineListAdapter.LineItemListener, PageableRecyclerView.OnLoadMoreListener {
    private PageableRecyclerView recyclerView;
    private TaurusEmptyView emptyView;
    private LineListAdapter adapter;
    private ProgressBar loadingView;
    /**
     * Handed to the adapter through setItems; a first load clears it and later pages append to it.
     */
    private List<Organization> organizations= new ArrayList<>();
    /**
     * 1-based page number for the next request; reset to 1 on a first load and advanced only when
     * a full page of 20 arrives.
     */
    private int pageIndex = 1;
    /**
     * Set from the last successful page; onLoadMore refuses to fetch while it is false, so paging
     * stays off until a first page proves there may be more.
     */
    private boolean hasMore = false;
    String organizationType = "StripLine";
    private String tenantId;
    private String staffCode;

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_line_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String type = intent.getStringExtra("organization_type");
        // A missing or empty extra falls back to "StripLine", which also selects the line title,
        // the adapter style and the queryOrganizationPage endpoint.
        if (TextUtils.isEmpty(type)) type = "StripLine";

        organizationType = type;
        if (TextUtils.equals(organizationType, "StripLine")) {
            setTitle(ResourceIds9.string.my_other_line);
        } else {
            setTitle(ResourceIds9.string.my_other_cooperation);
        }

        // The extra keys are read as spelled; both values are only passed on to ContactNavigator
        // when an item is clicked.
        this.tenantId = intent.getStringExtra("tenlentId");
        this.staffCode = intent.getStringExtra("staffCode");

        initViews();
        View tabView = LayoutInflater.from(this).inflate(ResourceIds9.layout.view_action_bar_left, null);

        final TextView backText = (TextView) tabView.findViewById(ResourceIds9.id.tv_back);
        backText.setText(ResourceIds9.string.tab_contact);
        setLeftCustomView(tabView);
    }

    private void initViews() {
        this.recyclerView = (PageableRecyclerView) this.findViewById(ResourceIds9.id.recyclerView);
        this.emptyView = (TaurusEmptyView) this.findViewById(ResourceIds9.id.viewEmpty);
        this.loadingView = (ProgressBar) this.findViewById(ResourceIds9.id.progress_loading_view);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(ResourceIds9.drawable.divider_setting_item_padding_left_64dp));
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setOnLoadMoreListener(this);
        this.adapter = new LineListAdapter(LineListActivity.this);
        this.adapter.setLineStyle(organizationType);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItems(organizations);
        // Runs after the adapter and the load-more listener are attached, so the first page's
        // results have a list to land in.
        loadData(true);

        this.emptyView.setOnResetClickListener(view -> onResetClick(view));
    }

    private void onResetClick(View view) {
        loadData(true);
    }

    /**
     * With isFirstLoad true the load restarts at page 1 behind a progress bar and replaces the
     * list; with false it appends the next page under the visible list.
     */
    private void loadData(boolean isFirstLoad) {
        emptyView.setVisibility(View.GONE);
        if (isFirstLoad) {
            pageIndex = 1;

            loadingView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        SignCallback callback = new SignCallback<PageInfo<Organization>>() {

            @Override
            public void onError(final ApiError error) {
                if (isFirstLoad) {
                    loadingView.setVisibility(View.GONE);
                }
                // Clears the list's loading state so a later scroll can trigger load more; the
                // list is then hidden and the empty view with its retry action is shown, whether
                // the first page or a later one failed.
                recyclerView.setLoading(false);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(LineListActivity.this, error.errorMsg);
            }

            @Override
            public void onSuccess(final PageInfo<Organization> lineGetResult) {
                recyclerView.setLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                if (isFirstLoad) {
                    loadingView.setVisibility(View.GONE);

                    // An empty first page leaves organizations cleared but returns before hasMore,
                    // pageIndex and setItems are touched.
                    organizations.clear();
                    if (lineGetResult.getItems() == null || lineGetResult.getItems().size() == 0) {
                        return;
                    }
                }

                if (lineGetResult.getItems() != null) {
                    // A page counts as full, so more may follow, when it holds at least the
                    // requested 20 items; e.g. 20 items move pageIndex from 1 to 2, while 7 items
                    // clear hasMore.
                    if(lineGetResult.getItems().size()>=20){
                        hasMore = true;
                        pageIndex++;
                    }else{
                        hasMore = false;
                    }
                    // the first entry of the first page is not listed
                    if(isFirstLoad && lineGetResult.getItems().size()>0){
                        // The removal comes after the size check, so a first page of 20 still
                        // counts as full although only 19 of its items are added.
                        lineGetResult.getItems().remove(0);
                    }
                    organizations.addAll(lineGetResult.getItems());
                }
                adapter.setItems(organizations);
            }
        };
        // When the SDK returns no StaffApi, no request is made and the callback never runs, so a
        // first load stays on the progress bar.
        if(staffApi != null){
            if(TextUtils.equals(organizationType, "StripLine")) {
                staffApi.queryOrganizationPage(pageIndex, 20, true, callback);
            }else{
                staffApi.listOrganizations(pageIndex, 20, true, callback);
            }
        }
    }

    @Override
    public boolean onLoadMore() {
        // Returns true only when a further page was requested.
        if(hasMore) {
            loadData(false);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onItemClick(Organization organization) {
        if (organization != null) {
            // The navigator takes a list, so the single tapped organization is wrapped in a
            // one-element list and sent with the current organization type.
            ArrayList<Organization> list = new ArrayList<Organization>();

            list.add(organization);

            ContactNavigator.openContactPageWithType(this, tenantId, staffCode, list, organizationType);
        }
    }
}

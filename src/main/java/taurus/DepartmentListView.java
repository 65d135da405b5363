/*
 * Shows a pull-to-refresh list of organizations and staff for contact selection and relays user
 * actions to a bound presenter. The constructor inflates the views. bindPresenter must then be
 * called before pulling up, resetting the empty view or toggling select-all, since those actions
 * reach the presenter. showData turns each DepartmentListData into adapter items in an order set
 * by a tenant setting, and attaches a select-all header only for multi-choice organization
 * selection. The click handlers, the select-all callbacks and setAllSelected keep the allSelected
 * flag and the header checkbox in step.
 */
package taurus;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.departmentlist.ContactDepartmentListPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepartmentListView extends BaseUserListView<DepartmentListData, ContactDepartmentListPresenter> implements View.OnClickListener {
    private View rootView;
    private TaurusEmptyView emptyView;
    private PullToRefreshRecycleView refreshView;
    private ContactDepartmentListPresenter presenter;
    private ContactSelectAdapter adapter;
    private ImageView selectAllCheckbox;
    private View selectAllView;
    private View tipView;
    private TaurusProgressDialog progressDialog;
    /**
     * Mirrors the select-all checkbox; it is written by the click handlers and by the select-all
     * success callback.
     */
    private volatile boolean allSelected;
    private ContactSelectExternalParams params;
    /**
     * Holds the last hasMore from showData, which showError reuses to restore the footer state.
     */
    private boolean hasMore = true;
    private ProgressBar loadingView;
    Handler handler = new Handler();

    public DepartmentListView(Activity activity) {
        super(activity);
        this.initViews();
    }

    private void initViews() {

        // The intent must carry contactSelectExternalParams, because showData, onClick and staff
        // clicks read its fields without a null check.
        this.params = (ContactSelectExternalParams) this.activity.getIntent().getSerializableExtra("contactSelectExternalParams");
        this.rootView = LayoutInflater.from(this.context).inflate(AppResources3.layout.contact_staff_department_list_view_new, (ViewGroup)null);
        this.emptyView = (TaurusEmptyView)this.rootView.findViewById(AppResources3.id.contact_staff_department_error_view);
        this.refreshView = (PullToRefreshRecycleView)this.rootView.findViewById(AppResources3.id.contact_staff_department_recyclerView);
        this.tipView = this.rootView.findViewById(AppResources3.id.cooperation_tip);
        RecyclerView recyclerView = this.refreshView.getRefreshableView();
        this.loadingView = (ProgressBar)this.rootView.findViewById(AppResources3.id.progress_loading_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.adapter = new ContactSelectAdapter(this.activity, this.params);
        this.adapter.setShowDomainName(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(this.adapter);
        this.refreshView.setScrollLoadEnabled(true);
        // The select-all row is built here but only appears when showData installs it as the
        // adapter header; its clicks go to onClick.
        this.selectAllView = LayoutInflater.from(this.activity).inflate(AppResources3.layout.contact_select_all_layout, (ViewGroup)null);
        this.selectAllCheckbox = (ImageView)this.selectAllView.findViewById(AppResources3.id.contact_select_all_checkbox);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.selectAllView.setLayoutParams(params);
        this.selectAllView.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void search(String keyword) {
        // Passes the keyword on as the adapter's current unit code; no request is made.
        this.adapter.setCurrentUnitCode(keyword);
    }

    public void updateCooperationTip(Organization organization) {
        // The tip shows only for the two co-space relation types, and TextUtils.equals treats a
        // null type as no match, which hides it.
        boolean isCooSpaceRelation = TextUtils.equals(organization.getType(), "CO_SPACE_RELATION_COMPANY") || TextUtils.equals(organization.getType(), "CO_SPACE_RELATION_COMPANY_ORG");
        this.tipView.setVisibility(isCooSpaceRelation ? View.VISIBLE : View.GONE);
    }

    public void setSelectedContacts(List<ContactSelectModel> data) {
        // Null is treated as an empty selection, so both adapter selections are reset to empty.
        data = (List)(data == null ? new ArrayList(0) : data);
        List<String> staffIds = new ArrayList();
        List<Organization> orgs = new ArrayList();
        Iterator iterator = ((List)data).iterator();

        while(iterator.hasNext()) {
            ContactSelectModel model = (ContactSelectModel)iterator.next();
            // When a model has both, its organization is used. A model with neither is skipped but
            // still counts in the total passed below; e.g. 3 models with one org, one staff and
            // one empty give lists of 1 and 1 with a total of 3.
            if (model.getOrganization() != null) {
                orgs.add(model.getOrganization());
            } else if (model.getContactSelectObject() != null) {
                staffIds.add(model.getContactSelectObject().getUserId());
            }
        }

        this.adapter.setSelectedStaffIds(staffIds, ((List)data).size());
        this.adapter.setSelectedOrgs(orgs, ((List)data).size());
    }

    public void setAllSelected(boolean selectAll) {
        // Only syncs the flag and the checkbox; unlike toggleSelectAll, it does not call the
        // presenter.
        this.allSelected = selectAll;
        this.selectAllCheckbox.setSelected(selectAll);
    }

    @Override
    public void bindPresenter(ContactDepartmentListPresenter presenter) {
        this.presenter = presenter;
        // Tapping reset on the error view sends a load event to the presenter.
        this.emptyView.setOnResetClickListener(view -> onResetClick(presenter, view));
        this.refreshView.setOnRefreshListener(new PullToRefreshBase.SimpleRefreshListener<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                super.onPullUpToRefresh(refreshView);
                DepartmentListView.this.presenter.newLoadMixData(true);
            }
        });
    }

    private static void onResetClick(ContactDepartmentListPresenter presenter, View view) {
        presenter.dispatchEvent(new ItemData<>("EVENT_DEPART_STAFF_LOAD_DATA"));
    }

    @Override
    public void showData(DepartmentListData data) {
        super.showData(data);
        // Remembered for showError, which has no data of its own.
        this.hasMore = data.hasMore;
        this.emptyView.setVisibility(View.GONE);
        this.refreshView.onPullUpLoadMoreComplete();
        // The second argument is true only past the first page.
        this.refreshView.setHasMoreData(data.hasMore, data.page > 1);
        List<ContactSelectAdapter.ContactItem2> items = new ArrayList();
        // The tenant flag (default true) puts organizations first; otherwise staff come first.
        // Both lists must be non-null, since they are iterated directly.
        if (TenantConfigUtils.getTenantConfigBoolean(TenantConfigUtils.contactIsOrgTopKey, true)) {
            Iterator orgIterator = data.organizations.iterator();

            Organization organization;
            while(orgIterator.hasNext()) {
                organization = (Organization)orgIterator.next();
                items.add(new ContactSelectAdapter.ContactItem2(organization));
            }

            // An empty item separates the two groups only when both are non-empty; e.g. 2
            // organizations and 3 staff give 6 items with the separator third.
            if (!items.isEmpty() && !data.staffs.isEmpty()) {
                items.add(new ContactSelectAdapter.ContactItem2());
            }

            Iterator staffIterator = data.staffs.iterator();

            Staff staff;
            while(staffIterator.hasNext()) {
                staff = (Staff)staffIterator.next();
                items.add(new ContactSelectAdapter.ContactItem2(staff));
            }
        } else {
            Iterator staffIterator = data.staffs.iterator();

            Staff staff;
            while(staffIterator.hasNext()) {
                staff = (Staff)staffIterator.next();
                items.add(new ContactSelectAdapter.ContactItem2(staff));
            }

            if (!items.isEmpty() && !data.organizations.isEmpty()) {
                items.add(new ContactSelectAdapter.ContactItem2());
            }

            Iterator orgIterator = data.organizations.iterator();

            Organization organization;
            while(orgIterator.hasNext()) {
                organization = (Organization)orgIterator.next();
                items.add(new ContactSelectAdapter.ContactItem2(organization));
            }
        }

        // Items are set silently; only the branch without a header calls notifyDataSetChanged
        // here.
        this.adapter.setItemsSilently(items);
        // The select-all header appears only when organizations can be selected and multiple
        // choices are allowed.
        if (this.params.enableSelectOrg && this.params.supportMultiChoose) {
            this.adapter.setHeaderView(this.selectAllView);
        } else {
            this.adapter.removeHeaderView();
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showError() {
        super.showError();
        // Ends the pull-up state and restores the footer from the last known hasMore, with the
        // second flag false.
        this.refreshView.onPullUpLoadMoreComplete();
        this.refreshView.setHasMoreData(this.hasMore, false);
        // The error view replaces the list only when nothing is loaded, so existing rows stay
        // visible after a failed page.
        if (this.adapter.isEmpty2()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.selectAllView)) {
            // Selecting all is refused once the selection count has reached maxSelectCount; e.g. a
            // max of 50 with 50 chosen shows the limit toast. Clearing select-all is never
            // blocked.
            if (!this.allSelected && this.params.maxSelectCount <= this.selectViewModel.getContactSelectData().getValue().size()) {
                SelectionValidator.showLimitToast(v.getContext(), this.params.selectCountLimitTips, this.params.maxSelectCount);
                return;
            }

            this.toggleSelectAll();
        }

    }

    private void toggleSelectAll() {
        // The checkbox is ticked before the request completes and rolled back in onError;
        // allSelected becomes true only on success.
        if (!this.allSelected) {
            this.selectAllCheckbox.setSelected(true);
            if (this.progressDialog == null) {
                this.progressDialog = new TaurusProgressDialog();
            }

            // The single dialog instance is reused, and a copy that is already showing is
            // dismissed before it is shown again.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            TaurusProgressDialog.ProgressOption option = new TaurusProgressDialog.ProgressOption();
            option.style = 0;
            // The 16dp text size is converted to pixels for the dialog.
            option.textSizePx = DensityUtil.dp2px(this.context, 16.0F);
            this.progressDialog.show(this.context, option, this.context.getResources().getString(AppResources3.string.selecting_all));
            this.presenter.selectAllDepartments(new SignCallback<DepartmentListData>() {
                @Override
                public void onError(ApiError apiError) {
                    DepartmentListView.this.progressDialog.dismiss();
                    DepartmentListView.this.selectAllCheckbox.setSelected(false);
                    ToastUtil.showToast(DepartmentListView.this.context, apiError.errorMsg);
                }

                @Override
                public void onSuccess(DepartmentListData data) {
                    DepartmentListView.this.allSelected = true;
                    DepartmentListView.this.progressDialog.dismiss();
                }
            });
        } else {
            // Deselecting takes effect at once: the flag and checkbox clear without waiting, and
            // the cancel call gets no callback.
            this.allSelected = false;
            this.presenter.cancelSelectAllDepartments(null);
            this.selectAllCheckbox.setSelected(false);
        }

    }

    public void setItemClickListener(DepartmentAdapter.DepartmentClickListener listener) {
        this.adapter.setOnDepartmentClickListener(listener);
    }

    public void setItemSelectListener(DepartmentAdapter.DepartmentLowerLevelClickListener listener) {
        this.adapter.setOnDepartmentLowerLevelClickListener(listener);
    }

    public void setStaffClickListener(StaffSelectAdapter.OnStaffClickListener listener) {
        // Wraps the caller's listener so staff clicks pass through dispatchStaffClick first; a
        // null listener still gets the select-all handling.
        this.adapter.setOnStaffClickListener((view, staff, isSelected) -> this.dispatchStaffClick(listener, view, staff, isSelected));
    }

    private void dispatchStaffClick(StaffSelectAdapter.OnStaffClickListener listener, View view, Staff staff, boolean isSelected) {
        // In select mode, deselecting any staff member means not everything is selected, so the
        // flag and checkbox are cleared before forwarding.
        if (this.params.isSelectMode && !isSelected) {
            this.allSelected = false;
            this.selectAllCheckbox.setSelected(false);
        }

        if (listener != null) {
            listener.onStaffClick(view, staff, isSelected);
        }

    }
}

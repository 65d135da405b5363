package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.userlist.CommonUserListPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import taurus.ContactResources.IdResource;
import taurus.ContactResources.LayoutResource;
import taurus.ContactResources.StringResource;

/**
 * Staff list with pull-up paging and an optional "select all" header row.
 */
public class CommonUserListView extends BaseUserListView<StaffPage, CommonUserListPresenter> implements View.OnClickListener {
    private TaurusEmptyView emptyView;
    private PullToRefreshRecycleView recyclerView;
    private CommonUserListPresenter presenter;
    private StaffSelectAdapter adapter;
    private TaurusProgressDialog progressDialog;
    private View rootView;
    private ProgressBar loadingBar;
    private View selectAllView;
    private ImageView selectAllCheckbox;
    /**
     * volatile because the select-all callback writes it and click handling reads it.
     */
    private volatile boolean allSelected;

    public CommonUserListView(Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(LayoutResource.contact_user_common, null);
        emptyView = (TaurusEmptyView) rootView.findViewById(IdResource.contact_staff_department_error_view);
        loadingBar = (ProgressBar) rootView.findViewById(IdResource.progress_loading_view);
        recyclerView = (PullToRefreshRecycleView) rootView.findViewById(IdResource.contact_staff_department_recyclerView);
        RecyclerView recyclerView2 = recyclerView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView2.getItemAnimator())).setSupportsChangeAnimations(false);
        adapter = new StaffSelectAdapter(context, externalParams);
        adapter.setShowDomainName(false);
        recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView2.setAdapter(adapter);
        recyclerView.setScrollLoadEnabled(true);
        // Inflated once and attached as an adapter header only in bindData. Inflating with no
        // parent gives it no layout params, so width MATCH_PARENT and height WRAP_CONTENT are set
        // here.
        selectAllView = LayoutInflater.from(activity).inflate(LayoutResource.contact_select_all_layout, null);
        selectAllCheckbox = (ImageView) selectAllView.findViewById(IdResource.contact_select_all_checkbox);
        selectAllView.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAllView.setLayoutParams(layoutParams);
    }

    /**
     * A null list is treated as empty. The count passed on includes entries without a select
     * object.
     */
    public void updateSelectedList(List<ContactSelectModel> list) {
        if (list == null) {
            list = new ArrayList(0);
        }
        List<String> selectedIds = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getContactSelectObject() != null) {
                selectedIds.add(list.get(i).getContactSelectObject().getUserId());
            }
        }
        adapter.setSelectedIds(selectedIds, list.size());
    }

    /**
     * Updates only the flag and checkbox; the adapter and presenter are not told.
     */
    public void setAllSelected(boolean z) {
        allSelected = z;
        selectAllCheckbox.setSelected(z);
    }

    /**
     * Listeners are wired here, not in initViews, because both call the presenter.
     */
    @Override
    public void setPresenter(CommonUserListPresenter commonUserListPresenter) {
        presenter = commonUserListPresenter;
        emptyView.setOnResetClickListener(view -> CommonUserListView.this.onRetryClick(view));
        recyclerView.setOnRefreshListener(new PullToRefreshBase.BaseRefreshListener<RecyclerView>() {

            @Override
            public void onRefreshStarted(PullToRefreshBase<RecyclerView> refreshView) {
                super.onRefreshStarted(refreshView);
                presenter.loadDataImpl(false);
            }
        });
    }

    private void onRetryClick(View view) {
        // Retry restarts the presenter with the original intent extras.
        presenter.onStart(activity.getIntent().getExtras());
    }

    @Override
    public void bindData(StaffPage staffPage) {
        super.bindData(staffPage);
        updateSelected(externalParams.disableStaffList);
        recyclerView.onPullUpLoadMoreComplete();
        recyclerView.setHasMoreData(staffPage.hasMore, staffPage.pageNo > 1);
        emptyView.setVisibility(View.GONE);
        adapter.setItems(staffPage.items);
        // The select-all header appears only for a non-empty list when multi-choose and staff
        // selection are both enabled.
        if (staffPage.items == null || staffPage.items.size() == 0) {
            adapter.removeHeaderView();
        } else if (externalParams.supportMultiChoose && externalParams.enableSelectStaff) {
            adapter.setHeaderView(selectAllView);
        } else {
            adapter.removeHeaderView();
        }
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Keeps the existing rows on failure and shows the error view only if nothing was loaded.
     * Reporting more data lets a pull-up retry.
     */
    @Override
    public void showError() {
        super.showError();
        recyclerView.onPullUpLoadMoreComplete();
        recyclerView.setHasMoreData(true, false);
        if (adapter.isEmpty2()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(selectAllView)) {
            // Deselecting always goes through. Selecting all needs room under the limit: with max
            // 50 and 50 already selected, only the limit toast is shown. The view model's value
            // must be non-null.
            if (allSelected
                    || externalParams.maxSelectCount > viewModel.getContactSelectData().getValue().size()) {
                selectAll();
            } else {
                SelectionValidator.showLimitToast(view.getContext(), externalParams.selectCountLimitTips,
                        externalParams.maxSelectCount);
            }
        }
    }

    private void selectAll() {
        if (!allSelected) {
            // The checkbox is checked before the request and unchecked again on error. allSelected
            // turns true only on success.
            selectAllCheckbox.setSelected(true);
            if (progressDialog == null) {
                progressDialog = new TaurusProgressDialog();
            }
            // The dialog is reused, so a copy still showing is dismissed before showing again.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            TaurusProgressDialog.ProgressOption option = new TaurusProgressDialog.ProgressOption();
            option.textSizePx = DensityUtil.dpToPx(context, 16.0f);
            option.style = 0;
            progressDialog.show(context, option, context.getResources().getString(StringResource.selecting_all));
            presenter.selectAllStaffs(new SignCallback() {
                @Override
                public void onError(Object error) {
                    handleError((ApiError) error);
                }

                @Override
                public void onSuccess(Object data) {
                    handleSuccess((StaffPage) data);
                }

                public void handleError(ApiError error) {
                    progressDialog.dismiss();
                    selectAllCheckbox.setSelected(false);
                    ToastUtil.showToast(context, error.errorMsg);
                }

                public void handleSuccess(StaffPage staffPage) {
                    allSelected = true;
                    progressDialog.dismiss();
                    adapter.selectAllStaff(true);
                }
            });
            return;
        }
        // Deselecting is applied locally and in the presenter at once, with no callback.
        allSelected = false;
        presenter.cancelSelectAllStaffs(null);
        selectAllCheckbox.setSelected(false);
        adapter.selectAllStaff(false);
    }

    public void setStaffListener(StaffSelectAdapter.OnStaffClickListener onStaffClickListener) {
        adapter.setOnStaffClickListener((view, staff, z) -> CommonUserListView.this.onStaffItemClick(onStaffClickListener, view, staff, z));
    }

    private void onStaffItemClick(StaffSelectAdapter.OnStaffClickListener onStaffClickListener, View view, Staff staff, boolean z) {
        // In select mode, any tap with z false breaks "all selected", so the header checkbox is
        // cleared.
        if (externalParams.isSelectMode && !z) {
            selectAllCheckbox.setSelected(false);
            allSelected = false;
        }
        if (onStaffClickListener != null) {
            onStaffClickListener.onStaffClick(view, staff, z);
        }
    }

    public void setMultiSelect(boolean multiChoose) {
        adapter.setSupportMultiChoose(multiChoose);
    }

    /**
     * Ids in the disabled list are handed to the adapter.
     */
    private void updateSelected(List<String> list) {
        if (adapter != null) {
            adapter.addDisabledIds(list);
        }
    }
}

/*
 * Shows a department's staff in a pull-to-refresh RecyclerView, with an optional select-all header
 * and an empty/error view. A ContactStaffListPresenter given through bindPresenter loads the
 * pages, which arrive in render. Pull-to-refresh and the empty view's reset button both ask the
 * presenter to reload. Select-all goes through the presenter behind a progress dialog.
 * selectAllChecked mirrors the header checkbox, so single-staff clicks can clear it and the
 * selection limit can block it.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.alibaba.taurus.contactselect.components.stafflist.ContactStaffListPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 部门通讯录页面
 */
public class StaffDepartmentView extends BaseUserListView<StaffPage, ContactStaffListPresenter>  implements View.OnClickListener {
    private PullToRefreshRecycleView pullToRefreshView;
    private TaurusEmptyView emptyView;
    private StaffSelectAdapter staffAdapter;
    private String searchKeyword;
    private View rootView;
    private ProgressBar loadingProgress;
    private ContactStaffListPresenter presenter;
    private View selectAllView;
    private View cooperationTip;
    private ImageView selectAllCheckbox;
    /**
     * True only after select-all succeeded or was set through setSelectAllChecked. The checkbox
     * may already look selected while the request is still running.
     */
    private volatile boolean selectAllChecked;
    private TaurusProgressDialog progressDialog;

    public StaffDepartmentView(Activity a) {
        super(a);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.contact_staff_department_list_view_new, null);
        emptyView = rootView.findViewById(R.id.contact_staff_department_error_view);
        loadingProgress = rootView.findViewById(R.id.progress_loading_view);
        pullToRefreshView = rootView.findViewById(R.id.contact_staff_department_recyclerView);
        RecyclerView mStaffLv = pullToRefreshView.getRefreshableView();
        cooperationTip = rootView.findViewById(R.id.cooperation_tip);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Change animations on the list's item animator are switched off on the next line, so
        // updated rows redraw in place instead of cross-fading. requireNonNull throws if the list
        // has no animator.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((SimpleItemAnimator) Objects.requireNonNull(mStaffLv.getItemAnimator())).setSupportsChangeAnimations(false);

        staffAdapter = new StaffSelectAdapter(activity, config);
        staffAdapter.setShowDomainName(false);
        mStaffLv.setLayoutManager(new LinearLayoutManager(activity));
        mStaffLv.setAdapter(staffAdapter);
        pullToRefreshView.setScrollLoadEnabled(true);

        //全选框
        selectAllView = LayoutInflater.from(context).inflate(R.layout.contact_select_all_layout, null);
        // The select-all header is inflated with no parent, so it gets explicit full-width,
        // wrap-content layout params below; inflation without a parent keeps none. It is attached
        // to the list only in render.
        selectAllCheckbox = selectAllView.findViewById(R.id.contact_select_all_checkbox);
        selectAllView.setOnClickListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAllView.setLayoutParams(params);
    }


    public void showCooperationTip(Organization organization) {
        // Only the two co-space relation company types show the cooperation tip; any other type
        // hides it.
        if (TextUtils.equals(organization.getType(), "CO_SPACE_RELATION_COMPANY") ||
                TextUtils.equals(organization.getType(), "CO_SPACE_RELATION_COMPANY_ORG")) {
            cooperationTip.setVisibility(View.VISIBLE);
        } else {
            cooperationTip.setVisibility(View.GONE);
        }
    }


    public void setSearchKeyword(String searchKeyword) {
        // The same value also goes to the adapter as its current unit code.
        staffAdapter.setCurrentUnitCode(searchKeyword);
        this.searchKeyword = searchKeyword;
    }

    /**
     * 设置选中的用户
     */
    public void setSelectedStaffs(List<ContactSelectModel> selectModels) {
        // A null list is treated as empty, which clears the adapter's selection.
        if (selectModels == null) {
            selectModels = new ArrayList<>(0);
        }
        // Models without a select object add no id but still count in the total: three models with
        // one empty give two ids and a count of 3.
        List<String> ids = new ArrayList<>(selectModels.size());
        for (int index = 0; index < selectModels.size(); index++) {
            if (selectModels.get(index).getContactSelectObject() != null) {
                ids.add(selectModels.get(index).getContactSelectObject().getUserId());
            }
        }
        staffAdapter.setSelectedIds(ids, selectModels.size());
    }


    /**
     * Updates the state and the checkbox together, without calling the presenter.
     */
    public void setSelectAllChecked(boolean checked) {
        this.selectAllChecked = checked;
        selectAllCheckbox.setSelected(checked);
    }

    @Override
    public void bindPresenter(final ContactStaffListPresenter presenter) {
        this.presenter = presenter;
        // The reset button on the empty view asks the presenter to load the department's staff
        // again.
        emptyView.setOnResetClickListener(v -> presenter.dispatchEvent(new ItemData<>("EVENT_DEPART_STAFF_LOAD_DATA")));

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.SimpleRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                super.onRefresh(refreshView);
                StaffDepartmentView.this.presenter.loadDataImpl(false);
            }
        });
    }


    public void render(StaffPage staffPage) {
        super.showData(staffPage);
        // Disabled ids from config are passed to the adapter again on each render.
        applyDisabledStaffs(config.disableStaffList);

        pullToRefreshView.onPullUpLoadMoreComplete();
        // The second argument is true only beyond the first page: page 1 gives false, page 2 gives
        // true.
        pullToRefreshView.setHasMoreData(staffPage.hasMore, staffPage.pageNo > 1);

        emptyView.setVisibility(View.GONE);

        staffAdapter.setItems(staffPage.items);


        // The select-all header appears only when the page has items and the config allows both
        // multiple choice and staff selection.
        if (staffPage.items != null && staffPage.items.size() != 0) {
            if (config.supportMultiChoose && config.enableSelectStaff) {
                staffAdapter.setHeaderView(selectAllView);
            } else {
                staffAdapter.removeHeaderView();
            }
        } else {
            staffAdapter.removeHeaderView();
        }
    }

    @Override
    public void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }


    @Override
    public void showEmpty() {
        super.showEmpty();
        pullToRefreshView.onPullUpLoadMoreComplete();
        // After an empty result, has-more stays on, and the empty view appears only if the adapter
        // holds no rows, so a failed later page keeps the rows already shown.
        pullToRefreshView.setHasMoreData(true, false);
        if (staffAdapter.isEmpty2()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void onClick(View v) {
        if (v.equals(selectAllView)) {
            // Checking select-all is refused with a toast once the current selection has reached
            // maxSelectCount. With a limit of 10 and 10 selected, the toast appears; unchecking is
            // never blocked.
            if (!selectAllChecked && config.maxSelectCount <= selectViewModel.getContactSelectData().getValue().size()) {
                SelectionValidator.showLimitToast(v.getContext(), config.selectCountLimitTips, config.maxSelectCount);
            } else {
                toggleSelectAll();
            }
        }
    }

    private void toggleSelectAll() {
        if (!selectAllChecked) {
            // The checkbox is marked at once, but selectAllChecked turns true only when the
            // presenter succeeds. An error reverts the checkbox and shows the message.
            selectAllCheckbox.setSelected(true);
            ////使用进度框
            if (progressDialog == null) {
                progressDialog = new TaurusProgressDialog();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            TaurusProgressDialog.ProgressOption option = new TaurusProgressDialog.ProgressOption();
            option.textSizePx = DensityUtil.dp2px(activity, 16.0f);
            option.style = 0;
            progressDialog.show(activity, option, activity.getResources().getString(R.string.selecting_all));

            presenter.selectAllStaffs(new SignCallback<StaffPage>() {
                @Override
                public void onError(ApiError apiError) {
                    progressDialog.dismiss();
                    selectAllCheckbox.setSelected(false);
                    ToastUtil.showToast(activity, apiError.errorMsg);
                }

                @Override
                public void onSuccess(StaffPage staffPage) {
                    selectAllChecked = true;
                    progressDialog.dismiss();
                    staffAdapter.selectAllStaff(true);
                }
            });
        } else {
            // Clearing needs no round trip: the state, presenter and adapter are reset together.
            selectAllChecked = false;
            presenter.cancelSelectAllStaffs(null);
            selectAllCheckbox.setSelected(false);
            staffAdapter.selectAllStaff(false);
        }
    }


    public void setStaffClickListener(final StaffSelectAdapter.OnStaffClickListener listener) {
        staffAdapter.setOnStaffClickListener(new StaffSelectAdapter.OnStaffClickListener() {
            @Override
            public void onStaffClick(View v, Staff staff, boolean isChecked) {
                // In select mode, unchecking any staff clears select-all, since the list is no
                // longer fully selected. The given listener, if any, runs afterwards.
                if (config.isSelectMode && !isChecked) {
                    selectAllCheckbox.setSelected(selectAllChecked = false);
                }
                if (listener != null) {
                    listener.onStaffClick(v, staff, isChecked);
                }
            }
        });
    }

    public void setAdapterSelectable(boolean selectable) {
        staffAdapter.setSupportMultiChoose(selectable);
    }

    private void applyDisabledStaffs(List<String> disableStaffList) {
        // Skips the call if the adapter has not been created yet.
        if (staffAdapter != null) {
            staffAdapter.addDisabledIds(disableStaffList);
        }
    }


}

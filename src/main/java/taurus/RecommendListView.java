/*
 * Shows the recommended contacts for the selector as a vertical list. It has a heading that is
 * visible only when there are items, an error view with retry, and a guide overlay placed over the
 * first rows. Only recommendations of type 1 are turned into staff models. Selection state,
 * disabled staff and multi-choice mode are pushed into the staff adapter, and taps are forwarded
 * to a listener. Loading is shown through the host activity only when that activity is the contact
 * select home screen.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.taurus.contactselect.ContactSelectHomeNewActivity;
import com.alibaba.taurus.contactselect.components.home.recommend.RecommendListPresenter;
import com.alibaba.taurus.contactselect.components.staffsearch.ContactStaffSearchListAdapter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecommendListView extends BaseUserListView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ContactStaffSearchListAdapter adapter;
    private ViewGroup container;
    private RecommendListPresenter presenter;
    private TaurusEmptyView emptyView;
    private TextView recommendTextView;

    public RecommendListView(Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.contact_recommend_list_view, null);
        emptyView = container.findViewById(R.id.contact_staff_department_error_view);
        recommendTextView = container.findViewById(R.id.recommend_tv);
        recyclerView = container.findViewById(R.id.contact_recommend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        adapter = new ContactStaffSearchListAdapter(context, selectParams, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void postShowGuide() {
        // The guide is built after queued layout work has run, when the rows have been laid out
        // with real heights.
        recyclerView.post(() -> showGuide());
    }

    private void showGuide() {
        // With no rows laid out, no guide is added.
        if (recyclerView.getChildCount() <= 0) {
            return;
        }
        // The overlay covers at most three rows, using the first row's height for each; for
        // example, two rows of 72 px give a height of 144.
        int childCount = 3;
        if (recyclerView.getChildCount() <= 3) {
            childCount = recyclerView.getChildCount();
        }
        int height = 0;
        height = childCount * recyclerView.getChildAt(0).getHeight();

        // An empty placeholder view sized over those rows is the anchor for the guide; a new one
        // is added to the container each time this runs.
        View baseView = new View(context);
        int width = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 30);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DensityUtil.dip2px(context, 48);
        layoutParams.leftMargin = DensityUtil.dip2px(context, 15);
        container.addView(baseView, layoutParams);

        ContactSelectGuideManager.getInstance().showGuide(3, baseView,
                baseView.getContext().getResources().getString(R.string.contact_select_recent)
                , baseView.getContext().getResources().getString(R.string.contact_select_recent_content)
                , baseView.getContext().getResources().getString(R.string.contact_select_next_step)
        );
        ContactSelectGuideManager.getInstance().showGuideOnce(context, "contact_guide");
    }


    public void setSelectedContacts(List<ContactSelectModel> staffList) {
        // A null list is treated as empty, so the adapter is told there are no selections.
        if (staffList == null) {
            staffList = new ArrayList<>(0);
        }
        List<String> staffIds = new ArrayList<>(staffList.size());
        for (int i = 0; i < staffList.size(); i++) {
            // Entries without a select object add no id, but the full list size is still passed
            // on; for example, five entries with one empty give four ids and a count of five.
            if (staffList.get(i).getContactSelectObject() != null) {
                staffIds.add(staffList.get(i).getContactSelectObject().getUserId());
            }
        }
        adapter.setSelectedList(staffIds, staffList.size());
    }


    public void setPresenter(RecommendListPresenter presenter) {
        this.presenter = presenter;
        // The retry handler is attached here because it calls the presenter.
        emptyView.setOnResetClickListener(this::onResetClick);
    }

    private void onResetClick(View view) {
        presenter.onStart(activity.getIntent().getExtras());
    }

    /**
     * 显示推荐列表
     */
    public void showRecommendList(List<ListRecommendInfo> models) {
        super.showData(models);
        // Disabled staff from the select parameters are applied again on every refresh, before the
        // items are set.
        disableStaffList(selectParams.disableStaffList);
        emptyView.setVisibility(View.GONE);
        List<ContactStaffModel> staffModels = new ArrayList<>();
        for (ListRecommendInfo model : models) {
            //type:1人员
            if (model.type == 1) {
                // Each type 1 recommendation is converted from its employee record; others are
                // dropped, so a list with only other types shows as empty and hides the heading.
                ContactStaffModel staffModel = new ContactStaffModel(model.employee.toSearchStaff());
                staffModels.add(staffModel);
            }
        }
        adapter.setItems(staffModels);
        if (adapter.isEmpty2()) {
            // INVISIBLE rather than GONE keeps the heading's space in the layout.
            recommendTextView.setVisibility(View.INVISIBLE);
        } else {
            recommendTextView.setVisibility(View.VISIBLE);
        }
        postShowGuide();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showData(Object apiObject) {
        // The unchecked cast requires the object to be a list of recommendations.
        showRecommendList((List<ListRecommendInfo>) apiObject);
    }

    @Override
    public void showLoading() {
        // With any other host activity, no loading state is shown.
        if (activity instanceof ContactSelectHomeNewActivity) {
            ((ContactSelectHomeNewActivity) activity).showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        if (activity instanceof ContactSelectHomeNewActivity) {
            ((ContactSelectHomeNewActivity) activity).hideLoadingView();
        }
    }

    @Override
    public void showError() {
        super.showError();
        // The error view appears only when nothing is listed, so earlier recommendations stay
        // visible after a failed refresh.
        if (adapter.isEmpty2()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void setPresenter(BaseComponentPresenter presenter) {
        // The generic setter delegates to the typed one, so any other presenter type fails the
        // cast.
        setPresenter((RecommendListPresenter) presenter);
    }

    public void setStaffClickListener(final StaffSelectAdapter.OnStaffClickListener listener) {
        // The listener is wrapped so a null one makes taps do nothing.
        adapter.setOnStaffClickListener((view, staff, select) -> {
            notifyStaffClick(listener, view, staff, select);
        });
    }

    private static void notifyStaffClick(StaffSelectAdapter.OnStaffClickListener listener,
                                         View view,
                                         Staff staff,
                                         boolean select) {
        if (listener != null) {
            listener.onStaffClick(view, staff, select);
        }
    }

    public void setSelectMode(boolean selectMode) {
        adapter.setMultiChoose(selectMode);
    }

    private void disableStaffList(List<String> disableStaffList) {
        if (adapter != null) {
            adapter.addDisabledStaffs(disableStaffList);
        }
    }
}

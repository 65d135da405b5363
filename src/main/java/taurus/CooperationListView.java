/*
 * Shows the user's cooperation organizations in a pageable list, driven by
 * ContactCooperationListPresenter through bindData, showLoading, hideLoading and showError. The
 * presenter must be set before the retry or load-more callbacks fire, since both call it directly.
 * In compact mode the list does not scroll, starts hidden and shows at most the first
 * organization, plus an "other" row that opens the full cooperation list page. Otherwise paging
 * follows the model's hasMore flag. Row taps are relayed to an OrganizationListAdapter listener.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.cooperation.ContactCooperationListPresenter;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.List;

public class CooperationListView extends BaseComponentView<OrganizationPage, ContactCooperationListPresenter>
        implements View.OnClickListener {

    private Activity activity;
    private ContactCooperationListPresenter presenter;
    private TaurusEmptyView errorView;
    /**
     * When true the list does not scroll, stays hidden until a result with at least one
     * organization arrives, and is cut to one row.
     */
    private boolean isCompact;
    private View rootView;
    private View dividerView;
    private ProgressBar loadingView;
    private TaurusPageableRecyclerView recyclerView;
    private CooperationListAdapter adapter;
    private CommonSettingItem otherLineItem;

    public CooperationListView(Activity activity, boolean isCompact) {
        super(activity);

        this.activity = activity;
        this.isCompact = isCompact;

        rootView = LayoutInflater.from(activity).inflate(AppResources3.LayoutResource.contact_cooperation_list_view, null);

        errorView = (TaurusEmptyView) rootView.findViewById(AppResources3.IdResource.contact_line_error_view);
        dividerView = rootView.findViewById(AppResources3.IdResource.divider_view);
        loadingView = (ProgressBar) rootView.findViewById(AppResources3.IdResource.progress_loading_view);
        recyclerView = (TaurusPageableRecyclerView) rootView.findViewById(AppResources3.IdResource.contact_line_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        if (isCompact) {
            // Compact mode swaps in a layout manager that refuses vertical scrolling, so the
            // RecyclerView never scrolls by itself.
            layoutManager = new LinearLayoutManager(activity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setVisibility(View.GONE);
        }
        // Set after the possible swap so either manager ends up vertical.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(activity.getResources().getDrawable(AppResources3.DrawableResource.divider_setting_item_padding_left_64dp));
        recyclerView.addItemDecoration(decoration);
        adapter = new CooperationListAdapter();
        recyclerView.setAdapter(adapter);

        //错误按钮
        errorView.setOnResetClickListener(view -> onResetClick(activity, view));
        //滑动到底部
        recyclerView.setOnLoadMoreListener(view -> onLoadMore(view));

        otherLineItem = (CommonSettingItem) rootView.findViewById(AppResources3.IdResource.other_line);
        otherLineItem.setOnClickListener(this);
    }


    private void onResetClick(Activity activity, View view){
        // A retry restarts the presenter with the host activity's intent extras.
        presenter.onStart(activity.getIntent().getExtras());
    }

    private void onLoadMore(TaurusPageableRecyclerView recyclerView) {
        // Paging is switched off before loadMore and is only switched back on by bindData from the
        // new hasMore value.
        this.recyclerView.setPageable(false);
        presenter.loadMore();
    }

    @Override
    public void bindData(OrganizationPage model) {
        super.bindData(model);
        // Each result first shows the list and hides the other row and the error view; the steps
        // below hide parts again as the data requires.
        recyclerView.setVisibility(View.VISIBLE);

        List<Organization> userOrganizations = model.organizations;
        boolean hasMore = model.hasMore;
        otherLineItem.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // model.organizations must be non-null.
        if (isCompact && userOrganizations.isEmpty()){
            recyclerView.setVisibility(View.GONE);
        }
        if (isCompact && !userOrganizations.isEmpty()){
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        // Only lists with more than one organization are cut. In compact mode with 5 organizations
        // and a totalCount of 12, the list shows the first one, paging ends, and the other row
        // title is formatted with 11.
        if (model.organizations.size() > 1){
            List<Organization> subUserOrganizations = model.organizations.subList(0, 1);
            if (isCompact){
                // 精简模式只显示第一条, 不再分页
                hasMore = false;
                userOrganizations = subUserOrganizations;
                otherLineItem.setVisibility(View.VISIBLE);
                otherLineItem.setTitle(String.format(TaurusManager.getApplication().getString(AppResources3.StringResource.contact_select_title_other_cooperation_list_count), model.totalCount - 1));
            } else {
                // In full mode the first page has its leading organization removed from
                // model.organizations itself before it is shown.
                if (model.pageIndex == 1){
                    userOrganizations.removeAll(subUserOrganizations);
                }
            }
        }

        // hasMore drives both paging and the end marker; in compact mode with more than one
        // organization it was forced to false above.
        recyclerView.setPageable(hasMore);
        recyclerView.setEnd(!hasMore);
        adapter.setOrganizations(userOrganizations);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        super.showError();

        errorView.setVisibility(View.VISIBLE);
    }

    public void setOrganizationListener(OrganizationListAdapter.OrganizationClickListener listener) {
        // Bridges the adapter's CooperationListAdapter listener to an OrganizationListAdapter
        // listener; passing null is allowed and makes taps do nothing.
        adapter.setListener((organization -> notifyOrganizationClick(listener, organization)));
    }

    private static void notifyOrganizationClick(OrganizationListAdapter.OrganizationClickListener listener, Organization organization) {
        if (listener != null) {
            listener.onItemClick(organization);
        }
    }

    @Override
    public void setPresenter(ContactCooperationListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the other row is registered with this listener; it opens the full cooperation list
        // route with the current intent extras, or an empty Bundle when there are none.
        if (v.equals(otherLineItem)){
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle == null){
                bundle = new Bundle();
            }
            Router.getInstance().build("/contactselect/contact_cooperation_list.html").with(bundle).navigation(activity);
        }
    }
}

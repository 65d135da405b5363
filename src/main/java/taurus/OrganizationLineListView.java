/*
 * Displays a paged list of organizations, either full-screen or embedded in another screen. It has
 * a loading bar, an error view whose reset restarts the presenter with the activity's extras, and
 * an entry that opens the full organization list route. In showData the first organization is
 * handled apart: embedded mode shows only it and turns the rest into a count on that entry, while
 * full mode drops it from the first page. Reaching the end turns paging off and asks the presenter
 * for more; showData turns it back on from the page's hasMore.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListPresenter;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.List;

public class OrganizationLineListView extends BaseComponentView<OrganizationPage, ContactLineListPresenter> implements View.OnClickListener {
    private ContactLineListPresenter presenter;
    private View rootView;
    private TaurusPageableRecyclerView recyclerView;
    private TaurusEmptyView emptyView;
    private ProgressBar progressBar;
    private OrganizationListAdapter adapter;
    private Activity activity;
    /**
     * When true, the list cannot scroll by itself and stays hidden until data arrives.
     */
    private boolean embedded = false;

    public OrganizationLineListView(Activity activity, boolean embedded) {
        super(activity);
        this.activity = activity;
        this.embedded = embedded;
        rootView = LayoutInflater.from(activity).inflate(R.layout.contact_line_list_view, null);
        emptyView = rootView.findViewById(R.id.contact_line_error_view);
        progressBar = rootView.findViewById(R.id.progress_loading_view);
        recyclerView = rootView.findViewById(R.id.contact_line_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        if (embedded) {
            // Returning false keeps the embedded list from scrolling vertically on its own.
            layoutManager = new LinearLayoutManager(activity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setVisibility(View.GONE);
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(activity.getResources().getDrawable(R.drawable.divider_setting_item_padding_left_64dp));
        recyclerView.addItemDecoration(decoration);

        adapter = new OrganizationListAdapter();
        recyclerView.setAdapter(adapter);

        // Retry reloads from the start using the launching intent's extras.
        emptyView.setOnResetClickListener((view) -> onResetClick(activity, view));
        recyclerView.setOnLoadMoreListener((view) -> onLoadMore(view));
        //组织架构-他司架构条目
        otherLineItem = rootView.findViewById(R.id.other_line);
        otherLineItem.setOnClickListener(this);
    }

    /**
     * 组织架构-他司架构
     */
    private CommonSettingItem otherLineItem;

    private void onResetClick(Activity activity, View view) {
        presenter.onStart(activity.getIntent().getExtras());
    }

    private void onLoadMore(TaurusPageableRecyclerView view) {
        // Paging is switched off before loading so a second end-of-list event cannot request
        // another page; showData turns it back on from hasMore.
        recyclerView.setPageable(false);
        presenter.loadMore();
    }

    @Override
    public void showData(OrganizationPage apiObject) {
        super.showData(apiObject);
        recyclerView.setVisibility(View.VISIBLE);

        List<Organization> organizations = apiObject.organizations;
        boolean hasMore = apiObject.hasMore;
        // The other-organizations entry and the error view are hidden on every result; the entry
        // is shown again below only when embedded with more than one organization.
        otherLineItem.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // An embedded empty result keeps the list hidden.
        if (embedded && organizations.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        }
        // Example: embedded, with totalCount 6 and four loaded items, only the first is listed and
        // the entry title gets 5; hasMore is forced false, so paging stops.
        if (apiObject.organizations.size() > 1) {
            List<Organization> firstOrgList = apiObject.organizations.subList(0, 1);
            if (embedded) {
                otherLineItem.setVisibility(View.VISIBLE);
                otherLineItem.setTitle(String.format(TaurusManager.getApplication().getString(R.string.contact_select_title_other_line_list_count), apiObject.totalCount - 1));
                organizations = firstOrgList;
                hasMore = false;
            } else {
                //第一页将第一个元素去除
                if (apiObject.pageIndex == 1) organizations.removeAll(firstOrgList);
            }
        }

        // Both flags come from the same value, so the list either allows loading more or shows its
        // end state.
        recyclerView.setPageable(hasMore);
        recyclerView.setEnd(!hasMore);
        adapter.setOrganizations(organizations);
    }


    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        super.showError();
        // Only the error view is revealed; the list keeps its current items.
        emptyView.setVisibility(View.VISIBLE);
    }

    public void setOnOrganizationClickListener(OrganizationListAdapter.OrganizationClickListener clickListener) {
        // The caller's listener is wrapped so a null listener makes taps do nothing.
        adapter.setOnItemClickListener((organization) -> {
            notifyOrganizationClick(clickListener, organization);
        });
    }

    private static void notifyOrganizationClick(OrganizationListAdapter.OrganizationClickListener clickListener, Organization organization) {
        if (clickListener != null) {
            clickListener.onItemClick(organization);
        }
    }

    @Override
    public void setPresenter(ContactLineListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the other-organizations entry are handled; it opens the list route with the
        // launching extras, or an empty bundle when there are none.
        if (view.equals(otherLineItem)) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            Router.getInstance().build("/contactselect/contact_line_list.html").with(bundle).navigation(activity);
        }
    }
}

/*
 * Component view that shows the user's organization groups. It hands each list from its presenter
 * to an OrganizationListRenderer that draws into the layout's LinearLayout. The error view comes
 * from the activity's layout: it is hidden when data arrives and shown on error, and its retry
 * dispatches EVENT_GLOBAL_ORG_LOAD_DATA to the presenter.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.taurus.contactselect.components.orglist.ContactOrganizationListPresenter;

import java.util.List;

public class OrganizationListView extends BaseComponentView<List<GroupJobListModel>, ContactOrganizationListPresenter> {
    private TaurusEmptyView errorView;
    private Context context;
    private OrganizationListRenderer organizationsView;
    private ContactOrganizationListPresenter presenter;
    private View rootView;

    public OrganizationListView(final Activity context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(AppResources3.LayoutResource.contact_organization_list_layout, null);
        LinearLayout organizationsView2 = (LinearLayout) this.rootView.findViewById(AppResources3.IdResource.contact_organizations_recycler_view);
        // The error view is looked up in the activity, not in rootView, so the activity's content
        // view must already contain it.
        this.errorView = (TaurusEmptyView) context.findViewById(AppResources3.IdResource.contact_error_view);
        // The renderer starts with no cards, and showData fills it through setGroups.
        this.organizationsView = new OrganizationListRenderer(null, organizationsView2);
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        this.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(ContactOrganizationListPresenter presenter2) {
        this.presenter = presenter2;
        // Retry is wired here so that it can only fire once a presenter exists.
        this.errorView.setOnResetClickListener((view) -> OrganizationListView.this.onResetClick(view));
    }

    private void onResetClick(View view) {
        this.presenter.dispatchEvent(new ItemData<>("EVENT_GLOBAL_ORG_LOAD_DATA"));
    }

    @Override
    public void showData(List<GroupJobListModel> groups) {
        super.showData(groups);
        this.errorView.setVisibility(View.GONE);
        // Each call rebuilds every card from the new list, and a null list leaves the layout
        // empty.
        this.organizationsView.setGroups(groups);
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    public void setListener(OrganizationListRenderer.OrganizationCallback callback) {
        // The callback is stored in the renderer, whose click handlers read it at click time, so
        // it can be set before or after data arrives.
        this.organizationsView.setListener(callback);
    }
}

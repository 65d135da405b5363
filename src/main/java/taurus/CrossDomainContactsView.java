/*
 * Wraps a vertical RecyclerView of contact domains shown by ContactDomainAdapter, filled by
 * bindData from a CrossDomainContactsModel and updated by setDisabledDomainCodes. A tap on an
 * enabled domain becomes an EVENT_CROSS_DOMAIN_ITEM_CLICK ItemData carrying the ContactDomain,
 * dispatched through the presenter, which must be set before any tap.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.crossdomaincontacts.CrossDomainContactsComponentPresenter;

import java.util.List;

public class CrossDomainContactsView extends BaseComponentView<CrossDomainContactsModel, CrossDomainContactsComponentPresenter> {

    private CrossDomainContactsComponentPresenter presenter;
    private RecyclerView recyclerView;
    private ContactDomainAdapter adapter;

    public CrossDomainContactsView(Activity activity) {
        super(activity);
        // The inflated layout's root is the RecyclerView itself, and getContentView returns it.
        recyclerView = (RecyclerView) LayoutInflater.from(activity).inflate(AppResources3.LayoutResource.cross_domain_contact_list_view, null);

        // Starts with null lists, which the adapter shows as zero rows until bindData supplies
        // data.
        adapter = new ContactDomainAdapter(null, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener((itemView, domain) -> onDomainItemClick(itemView, domain));
    }

    private void onDomainItemClick(View itemView, ContactDomain domain) {
        ItemData event = new ItemData<>("EVENT_CROSS_DOMAIN_ITEM_CLICK");
        // The event's data field carries the tapped ContactDomain to whoever handles the
        // dispatched event.
        event.data = domain;
        presenter.dispatchEvent(event);
    }

    @Override
    public void setPresenter(CrossDomainContactsComponentPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    @Override
    public void bindData(CrossDomainContactsModel model) {
        super.bindData(model);
        adapter.setData(model.domains, model.disabledDomainCodes);
    }

    public void setDisabledDomainCodes(List<String> disabledDomainCodes) {
        adapter.setDisabledDomainCodes(disabledDomainCodes);
    }
}

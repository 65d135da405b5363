/*
 * Lists every organization from a search result, with no cap, no dividers and no "more" row.
 * updateSearchItems filters the source down to organization models, and each position is bound as
 * an organization row whose tap goes to onItemClick.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import taurus.TaurusResources.LayoutResource;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSearchAdapter extends ContactSearchAdapter {
    public OrganizationSearchAdapter(List<ContactSelectModel> organizationList, List<ContactSelectModel> staffList, List<ContactSelectModel> searchStaffList, List<ContactSelectModel> groupList, ContactSelectExternalParams externalParams) {
        super(organizationList, staffList, searchStaffList, groupList, externalParams);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindOrganizationViewHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrganizationViewHolder(parent, viewType);
    }

    @Override
    protected void updateSearchItems(List<ContactSelectModel> source) {
        // A null source leaves the previous items in place; the list is created once, sized to the
        // first source, and cleared on later calls.
        if (source != null) {
            if (this.items == null) {
                this.items = new ArrayList<>(source.size());
            } else {
                this.items.clear();
            }
            for (ContactSelectModel model : source) {
                if (model.getOrganization() != null) {
                    this.items.add(model);
                }
            }
        }
    }

    /**
     * viewType is ignored: every row uses the organization layout, inflated without a parent.
     */
    public BaseViewHolder createOrganizationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResource.contact_complex_search_org_item, null);
        return new OrganizationViewHolder(view);
    }

    public void bindOrganizationViewHolder(BaseViewHolder holder, int position) {
        final ContactSelectModel model = this.items.get(position);
        OrganizationViewHolder holderView = (OrganizationViewHolder) holder;
        // Only the title stub is inflated, once per holder; no "more" view is created here.
        if (holderView.titleView == null) {
            holderView.titleView = holderView.titleStub.inflate();
        }
        holderView.titleView.setVisibility(isTitleVisible(position) ? View.VISIBLE : View.GONE);
        String desc = model.getOrganization().name;
        // The organization item's own name, when present, replaces the organization's name as the
        // description.
        if (model.getOrganizationItem() != null) {
            desc = model.getOrganizationItem().organizationName;
        }
        holderView.contactView.setData(model.getOrganization(), desc);
        // The listener is set again on each bind so a recycled row acts on its current model.
        holderView.contactView.setOnClickListener(v -> onOrganizationClick(model, v));
        updateSelection(holderView.contactView, model);
    }

    private void onOrganizationClick(ContactSelectModel model, View v) {
        onItemClick(v, model);
    }
}

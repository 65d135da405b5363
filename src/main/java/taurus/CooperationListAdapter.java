/*
 * Lists organizations as rows with an avatar and a name, inflated from
 * view_contact_cooperation_item, and passes a tapped row's Organization to an
 * OrganizationClickListener. setOrganizations stores a new list reference and rebinds every row.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class CooperationListAdapter extends RecyclerView.Adapter {

    private OrganizationClickListener listener;
    private List<Organization> organizations;

    /**
     * Starts with an empty list; setOrganizations may later store null, which getItemCount reports
     * as zero rows.
     */
    CooperationListAdapter() {
        organizations = new ArrayList<>();
    }

    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OrganizationViewHolder) holder, position);
    }

    public OrganizationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent but not attached, so the item gets layout params from the
        // RecyclerView, which adds the view itself.
        View itemView = inflater.inflate(AppResources3.LayoutResource.view_contact_cooperation_item, parent, false);
        return new OrganizationViewHolder(itemView);
    }

    public void bindItem(OrganizationViewHolder holder, int position) {
        Organization organization = organizations.get(position);

        // A null entry returns early and leaves the row as it was.
        if (organization == null) {
            return;
        }
        holder.nameText.setText(organization.name);
        holder.avatar.setAvatar(null, organization.logoMediaId);

        // Reattached on each bind so a recycled row reports the organization now at its position.
        holder.itemView.setOnClickListener(view -> onOrganizationClick(organization, view));
    }

    private void onOrganizationClick(Organization organization, View view) {
        if (listener != null) {
            listener.onItemClick(organization);
        }
    }

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    public void setListener(OrganizationClickListener listener) {
        this.listener = listener;
    }

    static class OrganizationViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatar;
        TextView nameText;

        OrganizationViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per row, so binding does no view searches.
            avatar = (AvatarImageView) itemView.findViewById(AppResources3.IdResource.cooperation_avatar);
            nameText = (TextView) itemView.findViewById(AppResources3.IdResource.cooperation_text);
        }
    }

    /**
     * Receives only the organization, not the row view.
     */
    public interface OrganizationClickListener {
        void onItemClick(Organization organization);
    }
}

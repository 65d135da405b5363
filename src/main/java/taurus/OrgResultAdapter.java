/*
 * Shows organization search results in a pageable list, each row with the organization's name and
 * its full organization-line name. The base adapter creates an OrgResultViewHolder per row, and
 * bindItemViewHolder passes in the item at that position. A row tap passes the bound organization
 * to the listener set through setListener.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.user.kit.adapter.BaseAdapter;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

public class OrgResultAdapter extends BaseAdapter<Organization, BaseAdapter.BaseViewHolder<Organization>> {

    public OrgResultAdapter(PageableRecyclerView recyclerView) {
        super(recyclerView);
    }

    public interface OnOrgItemClickListener {

        void onItemClick(Organization organization);
    }

    /**
     * Read when a tap happens; while it is null, taps are ignored.
     */
    private OnOrgItemClickListener listener;

    @Override
    public BaseViewHolder<Organization> createItemViewHolder(ViewGroup parent, int viewType) {
        return new OrgResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_org_result, parent, false));
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder<Organization> holder, int position) {
        // The position must be within getItems().size().
        holder.bind(getItems().get(position));
    }

    public void setListener(OnOrgItemClickListener listener) {
        this.listener = listener;
    }

    class OrgResultViewHolder extends BaseViewHolder<Organization> {

        TextView nameView;
        TextView fullNameView;

        OrgResultViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.orgName);
            fullNameView = itemView.findViewById(R.id.allOrgName);
        }

        @Override
        public void bind(Organization org) {
            // A null item leaves the recycled row's previous text and tap handler in place.
            if (org == null) {
                return;
            }
            nameView.setText(org.getName());
            fullNameView.setText(org.getOrgLineName());
            // Set again on each bind so the tap reports this row's organization and not one from
            // an earlier use of the holder.
            itemView.setOnClickListener((v) -> notifyItemClick(org, v));
        }

        private void notifyItemClick(Organization o, View v) {
            if (listener != null) {
                listener.onItemClick(o);
            }
        }
    }
}

/*
 * Binds a list of organizations to setting-item rows that show each name and report taps to one
 * replaceable listener. Each setOrganizations replaces the list and refreshes the whole view.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门公司列表适配器
 *
 */
public class OrganizationListAdapter extends RecyclerView.Adapter {
    private OrganizationClickListener clickListener;
    /**
     * Starts empty so the item count is zero before any data arrives; setOrganizations may later
     * store null, which getItemCount also treats as zero.
     */
    private List<Organization> organizations = new ArrayList<>();

    OrganizationListAdapter() {

    }

    /**
     * 设置公司列表
     */
    public void setOrganizations(List<Organization> organizationList) {
        // The list is kept by reference, so later changes the caller makes to it show up on the
        // next bind.
        organizations = organizationList;
        notifyDataSetChanged();
    }

    public OrganizationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_contact_line_item, parent, false);
        return new OrganizationViewHolder(view);
    }

    public void bindHolder(OrganizationViewHolder holder, int position) {
        final Organization organization = organizations.get(position);
        // A row whose inflated view is not a setting item gets no title or click handler.
        if (holder.lineItem == null) {
            return;
        }
        if (organization != null) {
            holder.lineItem.setTitle(organization.name);
            // The listener is read at tap time, so setting a new one also applies to rows already
            // bound.
            holder.lineItem.setOnClickListener((v) -> onItemClicked(organization, v));
        }
    }

    private void onItemClicked(Organization organization, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(organization);
        }
    }

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrganizationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(OrganizationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OrganizationClickListener {
        void onItemClick(Organization organization);
    }

    /**
     * item点击复用缓存类
     */
    static class OrganizationViewHolder extends RecyclerView.ViewHolder {
        CommonSettingItem lineItem;

        OrganizationViewHolder(View itemView) {
            super(itemView);
            // lineItem stays null unless the row's root view is itself a setting item.
            if (itemView instanceof CommonSettingItem) {
                lineItem = (CommonSettingItem) itemView;
            }
        }
    }
}

/*
 * Binds rows of an alphabetic index list as staff select item views. Each row's show type and its
 * enabled, selectable and selected state come from the external params and from a set of selected
 * user ids that the adapter holds. The set and count start from params.selectedContactList and are
 * replaced through setSelectedUsers, which rebinds every row. Clicks go to one
 * ContactClickListener with the state the row would move to. Ids in disableStaffList only show a
 * toast.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewAdapter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactListAdapter3 extends AlphabeticIndexViewAdapter {
    private ContactClickListener listener;
    private boolean groupMode;
    private final ContactSelectExternalParams params;
    private Set<String> selectedUserIds;
    /**
     * This count is checked against maxSelectCount. It is kept apart from the id set because
     * setSelectedUsers takes it from the caller, so it can exceed the set's size.
     */
    private int selectedCount;

    public interface ContactClickListener {
        void onContactItemClick(View view, boolean selected, ContactModel contactModel);
    }

    public ContactListAdapter3(List<ContactItem2> results, ContactSelectExternalParams params2) {
        super(results);
        this.params = params2;
        // Duplicate ids in selectedContactList collapse in the set, so the starting count is the
        // number of distinct ids.
        this.selectedUserIds = new HashSet<>(params2.selectedContactList);
        this.selectedCount = this.selectedUserIds.size();
    }

    protected ContactViewHolder newContactHolder(ViewGroup parent, int viewType) {
        ContactStaffSelectItemView ContactItemView = new ContactStaffSelectItemView(parent.getContext());
        return new ContactViewHolder(ContactItemView);
    }

    @Override
    public AlphabeticIndexHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newContactHolder(parent, viewType);
    }

    protected void bindContact(ContactViewHolder holder, int position) {
        String disableStr;
        final ContactModel contactModel = (ContactModel) getItem(position);
        // The show type is 0 outside select mode. In select mode it is 3, or 4 when group mode is
        // on.
        holder.contactView.setShowType(this.params.isSelectMode ? this.groupMode ? 4 : 3 : 0);
        // Rows are recycled, so enabled and selectable are reset before the list checks below may
        // disable them again.
        holder.contactView.setEnabled(true);
        holder.contactView.setSelectable(true);
        // The checks run in priority order. disableContactList wins over the two required lists,
        // and those win over disableStaffList. Required rows show as selected but cannot be
        // toggled.
        if (this.params.disableContactList.contains(contactModel.userId)) {
            holder.contactView.setSelectable(false);
            disableStr = "normal";
        } else if (this.params.requiredContactList.contains(contactModel.userId) || this.params.requiredStaffList.contains(contactModel.userId)) {
            holder.contactView.setSelected(true);
            holder.contactView.setEnabled(false);
            disableStr = "normal";
        } else if (this.params.disableStaffList.contains(contactModel.userId)) {
            disableStr = "disable";
        } else {
            // Once the limit is reached, only rows that are already selected stay enabled. For
            // example, with maxSelectCount 5 and selectedCount 5, every unselected row is
            // disabled.
            if (this.selectedCount < this.params.maxSelectCount) {
                if (this.selectedUserIds.contains(contactModel.userId)) {
                    holder.contactView.setSelected(true);
                } else {
                    holder.contactView.setSelected(false);
                }
            } else if (this.selectedUserIds.contains(contactModel.userId)) {
                holder.contactView.setSelected(true);
            } else {
                holder.contactView.setSelected(false);
                holder.contactView.setEnabled(false);
            }
            disableStr = "normal";
        }
        holder.contactView.setData(contactModel.avatar, contactModel.name, contactModel.memoName, contactModel.orgName, disableStr, true);
        // The lambda captures the model of this binding, and each rebind replaces it, so a
        // recycled row never reports a stale contact.
        holder.contactView.setOnClickListener((view) -> ContactListAdapter3.this.onItemClick(contactModel, view));
    }

    private void onItemClick(ContactModel contactModel, View view) {
        if (this.params.disableStaffList.contains(contactModel.userId)) {
            ToastUtil.showToast(TaurusManager.getApplication(),TaurusManager.getApplication().getString(AppResources3.StringResource.contact_disable_tip));
            return;
        }
        ContactClickListener contactClickListener = this.listener;
        if (contactClickListener != null) {
            // The adapter does not change its own set here. It passes the inverse of the current
            // membership, and the new state arrives later through setSelectedUsers.
            contactClickListener.onContactItemClick(view, !this.selectedUserIds.contains(contactModel.userId), contactModel);
        }
    }

    public void setOnContactItemClickListener(ContactClickListener listener2) {
        this.listener = listener2;
    }

    /**
     * The list passed in is copied into the existing set, which the constructor built, so later
     * changes to the caller's list do not affect the rows.
     */
    public void setSelectedUsers(List<String> selectedUserIds2, int selectedCount2) {
        this.selectedUserIds.clear();
        this.selectedUserIds.addAll(selectedUserIds2);
        this.selectedCount = selectedCount2;
        notifyDataSetChanged();
    }

    public void setGroupMode(boolean groupMode2) {
        // This does not notify the adapter. The new show type applies only to rows bound
        // afterwards.
        this.groupMode = groupMode2;
    }

    @Override
    public void bindItemViewHolder(AlphabeticIndexHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    class ContactViewHolder extends AlphabeticIndexHolder {
        private ContactStaffSelectItemView contactView;

        public ContactViewHolder(ContactStaffSelectItemView ContactItemView) {
            super(ContactItemView);
            this.contactView = ContactItemView;
        }
    }
}

/*
 * Adapter for an alphabetically indexed list of group members that draws each row's selection
 * state and passes taps on to a listener instead of changing the selection itself. The selection
 * is a set of user-id strings plus a count. buildIndexedList replaces it and removeSelected trims
 * it, which is how the owning view pushes selection changes back in. The filter narrows
 * displayItems by a name substring and swaps in the result as items. It also sets the filtering
 * flag that the owning view reads to decide which rows select-all covers. Rows read the
 * disabled-staff list from the context, so the context must be a ContactSelectBaseActivity.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.ContactSelectBaseActivity;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewAdapter;
import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectModel;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupMemberAdapter2 extends AlphabeticIndexViewAdapter<GroupMemberSelectModel, GroupMemberAdapter2.GroupMemberViewHolder> implements Filterable {

    /**
     * Cast to ContactSelectBaseActivity on every bind to read the current disabled-staff list.
     */
    private Context context;
    private final ContactSelectExternalParams params;
    /**
     * Ids are compared as String.valueOf(getUserId()), so the values placed here must use the same
     * text form.
     */
    private Set<String> selectedIds;
    /**
     * Written by the filter and by setFiltering, and read by the owning view when it checks
     * select-all state.
     */
    public boolean filtering = false;
    private OnSelectChangedListener listener;
    /**
     * Compared with params.maxSelectCount in bindItemViewHolder to decide whether unselected rows still
     * accept taps. buildIndexedList sets it to the list size, which counts duplicate ids that the
     * set holds once.
     */
    private int selectedCount;

    // 多选状态
    private boolean multiChoose;

    public GroupMemberAdapter2(final Context context, List<GroupMemberItem> items, ContactSelectExternalParams params) {
        super(items);
        this.context = context;
        this.params = params;
        // Starts as a copy of params.selectedContactList, and the count starts as the number of
        // distinct ids.
        this.selectedIds = new HashSet<>(params.selectedContactList);
        this.selectedCount = selectedIds.size();
        this.multiChoose = this.params.supportMultiChoose;
    }

    @Override
    protected GroupMemberViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ContactStaffSelectItemView contactStaffSelectItemView = new ContactStaffSelectItemView(parent.getContext());
        return new GroupMemberViewHolder(contactStaffSelectItemView);
    }

    @Override
    protected void bindItemViewHolder(GroupMemberViewHolder holder, final int position) {
        final GroupMemberSelectModel model = getItem(position);
        holder.itemView.setShowType(multiChoose ? 4 : 0);
        // Rows are recycled and only the "normal" branch below disables a view, so each bind first
        // re-enables it.
        holder.itemView.setEnabled(true);
        String name = model.getName();
        // 备注名称
        if (model.getUser() != null && params != null && params.conversationId != null) {
            name = TextReplaceUtils.replaceText(model.getUser().name, model.getUser().memo, params.conversationId, String.valueOf(model.getUserId()));
        }
        if (model.getUser() != null) {
            holder.itemView.setDomainTag(model.getUser().queryedDomainTag, model.getUser().queryedDomain, model.getUser().queryDomain);
        }
        String userId = String.valueOf(model.getUserId());
        String domain = model.getUser() == null ? "" : model.getUser().queryedDomain;
        List<String> disableList = ((ContactSelectBaseActivity) context).getCurDisableStaffList();
        String select = "select";
        // Precedence is disable (blocked domain, disabled list or a user that does not exist),
        // then required, then the selection limit. For example, a required user in a blocked
        // domain is shown as "disable".
        if (params.disableDomains.contains(domain) || disableList.contains(userId) || (model.getUser() != null && model.getUser().notExist)) {
            select = "disable";
        } else if (params.requiredStaffList.contains(userId)) {
            select = "required";
        } else if (selectedCount < params.maxSelectCount) {
            if (selectedIds.contains(userId))
                select = "select";
            else
                select = "unSelect";
        } else {
            select = "normal";
            if (selectedIds.contains(userId)) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
                holder.itemView.setEnabled(false);
            }
        }
        holder.itemView.setData(model.getAvatar(), model.getName(), name, "", select);
        // The disabled list, id, domain and position are captured at bind time, so a tap acts on
        // the values from the last bind.
        holder.itemView.setOnClickListener(view -> handleItemClick(model, disableList, userId, domain, position, view));
    }

    /**
     * Checks run in a fixed order: a missing user or a disabled id gives a toast, a blocked domain
     * gives a toast, and a required id is ignored silently. Otherwise the listener is told, and
     * with no listener set a tap does nothing.
     */
    private void handleItemClick(GroupMemberSelectModel model, List<String> disableList, String userId, String domain, int position, View view) {
        if ((model.getUser() == null || !model.getUser().notExist) && !disableList.contains(userId)) {
            if (params.disableDomains.contains(domain)) {
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources.StringResource.contact_select_disable_domain_select_tips));
                return;
            }
            // 是否在必选列表中
            if (params.requiredStaffList.contains(userId)) {
                return;
            }
            if (listener != null) {
                if (params.selectType == 8 && disableList.contains(userId)) {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources.StringResource.contact_disable_tip));
                    return;
                }
                // The new state is the inverse of the current set membership, but selectedIds is
                // not changed here; it changes only when the owner calls buildIndexedList or
                // removeSelected.
                boolean select = !selectedIds.contains(userId);
                listener.onSelected(view, select, new ContactSelectModel(getItem(position).getUser()));
            }
        } else {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources.StringResource.contact_disable_tip));
        }
    }

    public void setSelectListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 预置选中状态
     */
    public void buildIndexedList(List<String> selects) {
        // A null list is treated as empty and so clears the selection; the set is replaced, never
        // merged.
        if (selects == null) {
            selects = new ArrayList<>(0);
        }
        selectedIds.clear();
        selectedIds.addAll(selects);
        selectedCount = selects.size();
        notifyDataSetChanged();
    }

    public void removeSelected(List<String> selects) {
        if (selects == null) {
            selects = new ArrayList<>(0);
        }
        // The count is then recomputed from the set: with {1,2,3} and selects [2,9] the set
        // becomes {1,3} and the count becomes 2.
        selectedIds.removeAll(selects);
        selectedCount = selectedIds.size();
        notifyDataSetChanged();
    }

    public boolean isFiltering() {
        return filtering;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    /**
     * Returns the live list the adapter draws, which while filtering is the filtered subset, not
     * the full displayItems.
     */
    public List<IndexItem<GroupMemberSelectModel>> getItems() {
        return items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterStr = constraint.toString();
                FilterResults results = new FilterResults();
                // Empty text brings back the full displayItems list.
                if (TextUtils.isEmpty(filterStr)) {
                    results.values = displayItems;
                    filtering = false;
                } else {
                    List<IndexItem<GroupMemberSelectModel>> tempList = new ArrayList<>();
                    for (IndexItem<GroupMemberSelectModel> item : displayItems) {
                        GroupMemberSelectModel value = item.getData();
                        // The match is a case-sensitive substring test on getName only, so "Li"
                        // matches "Lily" but not "lily", and memos are not searched.
                        if (value != null && value.getName().contains(filterStr)) {
                            tempList.add(item);
                        }
                    }
                    results.values = tempList;
                    filtering = true;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only items is replaced, while displayItems keeps the full list for the next
                // filtering pass.
                items = (List<IndexItem<GroupMemberSelectModel>>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnSelectChangedListener {
        void onSelected(View view, boolean selected, ContactSelectModel contactSelectModel);
    }

    class GroupMemberViewHolder extends AlphabeticIndexHolder {

        private ContactStaffSelectItemView itemView;

        public GroupMemberViewHolder(final ContactStaffSelectItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}

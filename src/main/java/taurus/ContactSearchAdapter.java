package taurus;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.taurus.contactselect.widget.DepartmentSelectItemView;
import com.alibaba.taurus.contactselect.widget.SearchGroupItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the contact search result lists. Subclasses pick the entries they show from a search
 * result (updateSearchItems into items, or filterGroups into groupItems); the base keeps the
 * section headers, the selection state and the holders. The selected entries live in the second
 * list handed to the constructor, which the calling page shares.
 */
public abstract class ContactSearchAdapter extends RecyclerView.Adapter<ContactSearchAdapter.BaseViewHolder> {
    protected List<ContactSelectModel> items;
    protected List<ContactSelectModel> groupItems;
    protected List<ContactSelectModel> organizationList;
    protected List<ContactSelectModel> selectedList;
    protected List<ContactSelectModel> searchStaffList;
    protected List<ContactSelectModel> groupList;
    protected ContactSelectExternalParams params;
    protected ContactSelectExternalParams externalParams;

    public ContactSearchAdapter(List<ContactSelectModel> organizationList, List<ContactSelectModel> selectedList, List<ContactSelectModel> searchStaffList, List<ContactSelectModel> groupList, ContactSelectExternalParams externalParams) {
        this.organizationList = organizationList;
        this.selectedList = selectedList == null ? new ArrayList<>() : selectedList;
        this.searchStaffList = searchStaffList;
        this.groupList = groupList;
        this.params = externalParams;
        this.externalParams = externalParams;
    }

    /**
     * Shows a new search result.
     */
    public void setSearchResult(List<ContactSelectModel> result) {
        updateSearchItems(result);
        filterGroups(result);
        notifyDataSetChanged();
    }

    protected void updateSearchItems(List<ContactSelectModel> source) {
        if (source != null) {
            items = new ArrayList<>(source);
        }
    }

    protected void filterGroups(List<ContactSelectModel> groups) {
    }

    @Override
    public int getItemCount() {
        if (groupItems != null) {
            return groupItems.size();
        }
        return items == null ? 0 : items.size();
    }

    /**
     * A section starts where the view type changes.
     */
    protected boolean isTitleVisible(int position) {
        return position == 0 || getItemViewType(position) != getItemViewType(position - 1);
    }

    protected boolean isFirstInSection(int position) {
        return isTitleVisible(position);
    }

    protected boolean isStaffTitleVisible(int position) {
        return position == 0 || items.get(position - 1).getSearchStaff() == null;
    }

    private boolean isSectionEnd(int position) {
        return position == getItemCount() - 1 || getItemViewType(position) != getItemViewType(position + 1);
    }

    protected boolean isOrgMoreVisible(int position) {
        return isSectionEnd(position);
    }

    protected boolean isStaffMoreVisible(int position) {
        return isSectionEnd(position);
    }

    protected boolean isGroupMoreVisible(int position) {
        return isSectionEnd(position);
    }

    /**
     * The domain comes from the conversation's interconnect domain, falling back to the select
     * object's domain code. A listed domain is disabled unless entrance conversations are
     * selectable and the group has no parent conversation.
     */
    protected boolean isDisabledGroup(ContactSelectModel model) {
        String domainCode = "";
        if (model.getConversation() != null) {
            domainCode = ContactSelectUtils.getInterconnectDomain(model.getConversation());
        }
        if (TextUtils.isEmpty(domainCode) && model.getContactSelectObject() != null) {
            domainCode = model.getContactSelectObject().getDomainCode();
        }
        boolean hasParentConversation = model.getConversation() != null && !TextUtils.isEmpty(model.getConversation().getParentId());
        return !TextUtils.isEmpty(domainCode) && params.disableDomains.contains(domainCode) && (!params.enableSelectEntranceConversation || hasParentConversation);
    }

    protected boolean isSelected(ContactSelectModel model) {
        return selectedList.contains(model);
    }

    /**
     * Shows the entry's selection state on its row.
     */
    protected void updateSelection(View view, ContactSelectModel model) {
        view.setSelected(isSelected(model));
    }

    protected void updateGroupSelection(View view, ContactSelectModel model, boolean disable) {
        view.setEnabled(!disable);
        boolean required = model.getConversation() != null && params.requiredContactList.contains(model.getConversation().conversationId());
        view.setSelected(!disable && (required || isSelected(model)));
    }

    protected void bindSelectState(View view, ContactSelectModel model, boolean disable) {
        updateGroupSelection(view, model, disable);
    }

    /**
     * Toggles the entry in the selected list; with single choice the new entry replaces the
     * others.
     */
    protected void onItemClick(View view, ContactSelectModel model) {
        if (isSelected(model)) {
            selectedList.remove(model);
        } else {
            if (!params.supportMultiChoose) {
                selectedList.clear();
            }
            selectedList.add(model);
        }
        updateSelection(view, model);
        if (!params.supportMultiChoose) {
            notifyDataSetChanged();
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A row with a section title and a "more" link, both inflated from stubs on first bind.
     */
    public abstract static class SectionViewHolder extends BaseViewHolder {
        public ViewStub titleStub;
        public View titleView;
        public ViewStub moreStub;
        public View moreView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            titleStub = (ViewStub) itemView.findViewById(R.id.search_section_title_stub);
            moreStub = (ViewStub) itemView.findViewById(R.id.search_section_more_stub);
        }

        public void setTitle(String title) {
            ((TextView) titleView).setText(title);
        }
    }

    public static class OrganizationViewHolder extends SectionViewHolder {
        public DepartmentSelectItemView contactView;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            contactView = (DepartmentSelectItemView) itemView.findViewById(R.id.search_section_contact_view);
        }
    }

    public static class StaffViewHolder extends SectionViewHolder {
        public ContactStaffSelectItemView contactView;

        public StaffViewHolder(View itemView) {
            super(itemView);
            contactView = (ContactStaffSelectItemView) itemView.findViewById(R.id.search_section_contact_view);
        }
    }

    /**
     * headerStub, headerView and groupItemView are the names SearchGroupAdapter uses for the
     * title stub, the title and the row view.
     */
    public static class GroupViewHolder extends SectionViewHolder {
        public SearchGroupItemView contactView;
        public SearchGroupItemView groupItemView;
        public ViewStub headerStub;
        public View headerView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            contactView = (SearchGroupItemView) itemView.findViewById(R.id.search_section_contact_view);
            groupItemView = contactView;
            headerStub = titleStub;
        }

        public void setHeaderTitle(String title) {
            ((TextView) headerView).setText(title);
        }
    }

    public static class DividerViewHolder extends BaseViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(itemView.getContext(), 12.0f)));
        }
    }
}

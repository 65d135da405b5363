/*
 * Shows group conversations under section header rows taken from GroupSelectData.GroupItem lists.
 * Header rows use view type 0 and a styled TextView. Group rows use a ContactStaffSelectItemView
 * whose status comes from the disabled domains, the required list and the selected contacts held
 * by the view model. A click on a group row is rejected with a toast if the row is disabled, then
 * checked against the selection limit, and only then passed to OnGroupClickListener. The adapter
 * itself never changes the selection.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class GroupSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GroupSelectData.GroupItem> groups;
    private Context context;
    private OnGroupClickListener groupClickListener;
    private ContactSelectExternalParams selectParams;
    private List<ContactSelectModel> selectedModels;
    private int maxSelectCount;
    private boolean chooseGroupMember;
    private boolean supportMultiChoose;
    private ContactSelectViewModel viewModel;

    public GroupSelectAdapter(Context context, List<GroupSelectData.GroupItem> groups, ContactSelectExternalParams selectParams, ContactSelectViewModel viewModel) {
        this.groups = groups;
        this.context = context;
        this.selectParams = selectParams;
        this.viewModel = viewModel;
        // The selected list is read once here and used by every later `contains` check. It must
        // not be null. If the view model later holds a different list instance, rows keep
        // comparing against this one.
        this.selectedModels = viewModel.getContactSelectData().getValue();
        maxSelectCount = selectParams.maxSelectCount;
        chooseGroupMember = selectParams.chooseGroupMember;
        supportMultiChoose = selectParams.supportMultiChoose;
    }

    public void setGroups(List<GroupSelectData.GroupItem> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(new TextView(context));
        }

        ContactStaffSelectItemView itemView = new ContactStaffSelectItemView(context);
        return new GroupViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows map to type 0, which `onCreateViewHolder` turns into a header TextView;
        // every other row is type 1.
        return groups.get(position).isHeader ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            ContactSelectModel contactModel = groups.get(position).contactModel;
            // In member-picking mode no group is disabled, even one whose domain is blocked.
            boolean disable = (isDisabledDomainGroup(contactModel) && !selectParams.chooseGroupMember);

            bindGroup(groupViewHolder, contactModel, disable);

            // The click lambda captures the position and disabled flag as they were at bind time.
            // It stays correct only while rows are rebound after the list changes.
            groupViewHolder.itemView.setOnClickListener(view -> onGroupClick2(disable, groupViewHolder, contactModel, position, view));
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = headerViewHolder.textView.getLayoutParams();

            // Reuses existing layout params and forces full width; a fresh header view gets full
            // width and wrap-content height.
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            headerViewHolder.textView.setText(groups.get(position).title);
            // Header rows are made non-clickable so a recycled header never keeps a handler.
            headerViewHolder.textView.setOnClickListener(null);
            headerViewHolder.textView.setClickable(false);
            headerViewHolder.textView.setLayoutParams(layoutParams);
        }
    }

    private void onGroupClick2(boolean disable, GroupViewHolder holder, ContactSelectModel contact, int position, View view) {
        if (disable) {
            ToastUtil.showToast(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.contact_select_disable_domain_group_tips));
            return;
        }

        // The limit check applies only when the contact is not already selected, so selected
        // groups can always be deselected. Membership relies on ContactSelectModel equality.
        if (!selectedModels.contains(contact) && SelectionValidator.isModelExceedLimit(view.getContext(), contact)) {
            SelectionValidator.showSelectLimitTips(view.getContext());
            return;
        }
        if (groupClickListener != null) groupClickListener.onGroupClick(contact, holder.itemView, position);

    }

    /**
     * The domain code comes from the conversation first and falls back to the contact select
     * object. The group counts as disabled only when that code is non-empty, is in disableDomains,
     * and either entrance conversations are not selectable or the conversation has a parent id.
     * Example: domain "d1" is blocked and entrance selection is on. An empty parent id gives
     * enabled; parent id "p" gives disabled.
     */
    private boolean isDisabledDomainGroup(ContactSelectModel contactModel) {
        String domainCode = "";
        if (contactModel.getConversation() != null) {
            domainCode = ContactSelectUtils.getInterconnectDomain(contactModel.getConversation());
        }

        if (TextUtils.isEmpty(domainCode)) {
            if (contactModel.getContactSelectObject() != null) {
                domainCode = contactModel.getContactSelectObject().getDomainCode();
            }
        }

        boolean hasParentConversation = contactModel.getConversation() != null && !TextUtils.isEmpty(contactModel.getConversation().getParentId());

        return !TextUtils.isEmpty(domainCode) && this.selectParams.disableDomains.contains(domainCode) && (!this.selectParams.enableSelectEntranceConversation || hasParentConversation);
    }

    private void bindGroup(GroupViewHolder viewHolder, ContactSelectModel contact, boolean disable) {
        int showType = 0;
        // Show type 4 is used only for multi-choice without member picking; otherwise 0.
        if (supportMultiChoose && !chooseGroupMember) {
            showType = 4;
        }
        viewHolder.selectItemView.setShowType(showType);

        // Status precedence is disable, then required (matched on conversation id), then select,
        // then unSelect.
        String status = "unSelect";
        if (disable) {
            status = "disable";
        } else if (contact.getConversation() != null && selectParams.requiredContactList.contains(contact.getConversation().conversationId())) {
            status = "required";
        } else if (selectedModels.contains(contact)) {
            status = "select";
        }

        // Binding needs a non-null conversation, since its title, icon and member count are read
        // directly.
        Conversation conversation = contact.getConversation();
        String groupName = conversation.title();
        String groupIcon = conversation.icon();
        String memberCount = String.format(viewHolder.itemView.getContext().getResources()
                .getString(R.string.group_chat_members), conversation.totalMembers());
        viewHolder.selectItemView.updateTag(conversation);

        viewHolder.selectItemView.setData(groupIcon, groupName, memberCount, status);
        loadAvatar(viewHolder, groupIcon);
    }

    private void loadAvatar(GroupViewHolder viewHolder, String avatarUrl) {
        String useUrl = "";

        if (!TextUtils.isEmpty(avatarUrl)) {
            if (ServiceLookupUtils.isFlagEnabled(avatarUrl)) {
                useUrl = avatarUrl;
            } else if (avatarUrl.startsWith("http")) {
                useUrl = ServiceLookupUtils.getLocalizedText(avatarUrl);
            }
        }
        AvatarImageView imageView = viewHolder.selectItemView.getAvatar();
        if (TextUtils.isEmpty(useUrl)) {
            imageView.setImageResource(R.drawable.default_group_icon);
        } else {
            imageView.setAvatar("", useUrl);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setOnGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public interface OnGroupClickListener {

        void onGroupClick(ContactSelectModel contactSelectModel, View view, int position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.font_size_14));
            textView.setTextColor(itemView.getResources().getColor(R.color.divider_title_color));
            // Horizontal padding of 16dp and vertical padding of 6dp, converted to pixels for this
            // context.
            textView.setPadding(DensityUtil.dp2px(itemView.getContext(), 16)
                    , DensityUtil.dp2px(itemView.getContext(), 6)
                    , DensityUtil.dp2px(itemView.getContext(), 16)
                    , DensityUtil.dp2px(itemView.getContext(), 6));
            textView.setBackgroundColor(itemView.getResources().getColor(R.color.taurusColorBackground));
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        ContactStaffSelectItemView selectItemView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.selectItemView = (ContactStaffSelectItemView) itemView;
        }
    }
}

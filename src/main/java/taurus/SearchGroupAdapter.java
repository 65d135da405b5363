/*
 * Shows only group results on the complex search page. filterGroups keeps the matching groups, and
 * every row is bound as a group item, with a section header on the first row of a section. A tap
 * on a disabled group shows a toast. When picking group members is enabled and the row has a
 * conversation, a tap opens the recipient-selection page for that group; otherwise it falls back
 * to the inherited item click. The group's member entry opens the same page.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 复杂搜索页面的适配器
 */
public class SearchGroupAdapter extends ContactSearchAdapter {

    private Activity activity;

    public SearchGroupAdapter(Activity activity, List<ContactSelectModel> departments, List<ContactSelectModel> mParticipants, List<ContactSelectModel> recentMembers, List<ContactSelectModel> groupList, ContactSelectExternalParams externalParams) {
        super(departments, mParticipants, recentMembers, groupList, externalParams);
        this.activity = activity;
    }

    @Override
    protected void filterGroups(List<ContactSelectModel> groups) {
        // Null input leaves the current items unchanged. Otherwise the list is reused or created,
        // and only models that carry a group list are kept.
        if (groups != null) {
            if (groupItems == null) {
                groupItems = new ArrayList<>(groups.size());
            } else {
                groupItems.clear();
            }
            for (ContactSelectModel group : groups) {
                if (group.getGroupList() != null) {
                    groupItems.add(group);
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a group row, whatever the view type.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_complex_search_group_item, null);
        return new GroupViewHolder(root);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ContactSelectModel item = groupItems.get(position);
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        // A view stub can be inflated only once, so the inflated header is kept on the holder and
        // reused when the holder is bound again.
        if (groupHolder.headerView == null) {
            groupHolder.headerView = groupHolder.headerStub.inflate();
        }
        groupHolder.headerView.setVisibility(isFirstInSection(position) ? View.VISIBLE : View.GONE);
        if (isFirstInSection(position)) {
            groupHolder.setHeaderTitle(TaurusManager.getContext().getString(R.string.countact_search_group));
        }

        groupHolder.groupItemView.setData(item.getGroupList());
        //group详情
        groupHolder.groupItemView.setEnableGroupMember(item.getConversation() != null && this.externalParams.chooseGroupMember, (view -> openGroupMembers(item, view)));
        // A group that isDisabledGroup flags is still enabled when chooseGroupMember is set.
        boolean disable = isDisabledGroup(item) && !this.externalParams.chooseGroupMember;
        bindSelectState(groupHolder.groupItemView, item, disable);
        groupHolder.groupItemView.setOnClickListener((view -> onGroupClick(disable, groupHolder, item, view)));
    }


    private void openGroupMembers(ContactSelectModel item, View view) {
        // The conversation id is written into externalParams before navigating. The page opens
        // with the activity's own extras plus the group title.
        this.externalParams.conversationId = item.getConversation().conversationId();
        Router.getInstance().build("/contactselect/select_recipient.html").with(this.activity.getIntent().getExtras())
                .withString("groupMemberTitle", item.getConversation().title())
                .navigation(this.activity);
    }


    private void onGroupClick(boolean disable, GroupViewHolder groupHolder, ContactSelectModel item, View view) {
        // A disabled group stops at the toast and is neither opened nor selected.
        if (disable) {
            ToastUtil.showToast(groupHolder.itemView.getContext(), groupHolder.itemView.getContext().getString(R.string.contact_select_disable_domain_group_tips));
            return;
        }
        if (item.getConversation() != null && this.externalParams.chooseGroupMember) {
            this.externalParams.conversationId = item.getConversation().conversationId();
            Router.getInstance().build("/contactselect/select_recipient.html").with(this.activity.getIntent().getExtras())
                    .withString("groupMemberTitle", item.getConversation().title())
                    .navigation(this.activity);
        } else {
            onItemClick(view, item);
        }
    }
}

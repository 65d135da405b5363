/*
 * Shows a combined contact search result as one list with a staff section, then a group section,
 * then an organization section, each capped at three rows. updateSearchItems flattens the source
 * into items and records each section's full size. getItemViewType maps each item to a type that
 * createItemViewHolder and bindItemViewHolder both switch on, with type 2 used as a plain divider
 * row. Bound rows send taps to onItemClick, to a member-selection route for groups, or, for a
 * section's "more" row, to a listener that is told which section to expand.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.taurus.contactselect.widget.SearchGroupItemView;
import com.alibaba.taurus.model.SearchStaff;

import taurus.TaurusResources.ColorResource;
import taurus.TaurusResources.LayoutResource;
import taurus.TaurusResources.StringResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The three section counts are written by updateSearchItems and read while binding, so they always
 * reflect the last non-null source passed in.
 */
public class ComplexSearchAdapter extends ContactSearchAdapter {
    /**
     * Supplies the intent extras that are forwarded, and the context used for navigation, when a
     * group row opens member selection.
     */
    private Activity activity;
    /**
     * Full size of each section from the last update, including rows beyond the three shown; a
     * count above three is what lets a "more" row appear.
     */
    private int organizationCount;
    private int staffCount;
    private int groupCount;
    /**
     * Null until setOnMoreContactClickListener is called; until then every "more" tap is dropped.
     */
    private OnMoreContactClickListener onMoreContactClickListener;

    /**
     * The int argument names the section to expand: 1 for staff, 2 for groups, 3 for
     * organizations.
     */
    public interface OnMoreContactClickListener {
        void onMoreContactClickListener(int i);
    }

    public ComplexSearchAdapter(Activity activity, List<ContactSelectModel> organizationList, List<ContactSelectModel> staffList, List<ContactSelectModel> searchStaffList, List<ContactSelectModel> groupList, ContactSelectExternalParams externalParams) {
        // The lists and params go to the base adapter; only the activity is kept here.
        super(organizationList, staffList, searchStaffList, groupList, externalParams);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    // Keeps at most three items per section, each followed by a divider item.
    @Override
    protected void updateSearchItems(List<ContactSelectModel> source) {
        // A null source leaves items and all three counts exactly as they were.
        if (source != null) {
            // The same list object is reused across searches and cleared, rather than replaced.
            this.items = this.items == null ? new ArrayList<>() : this.items;
            this.items.clear();
            this.staffCount = 0;
            // staffIndex counts staff models seen so far; only the first three are kept as rows,
            // but staffCount keeps counting past them.
            int staffIndex = 0;
            for (ContactSelectModel model : source) {
                if (model.getSearchStaff() != null) {
                    int nextStaffIndex = staffIndex + 1;
                    if (staffIndex < 3) {
                        this.items.add(model);
                    }
                    this.staffCount++;
                    staffIndex = nextStaffIndex;
                }
            }
            // The test compares the rows kept so far, at most three, with the whole source size.
            // Example: 2 staff and 1 group give 2 against 3, so a divider follows the staff rows;
            // 2 staff alone give 2 against 2, so none is added.
            if (this.staffCount > 0 && this.items.size() < source.size()) {
                // A model built from a null staff record serves as the divider row; it reaches
                // type 2 as long as it carries no organization or group list.
                this.items.add(new ContactSelectModel((SearchStaff) null));
            }
            // Groups are collected in a second pass over the source, so they always follow the
            // staff rows whatever order the source has.
            this.groupCount = 0;
            int groupIndex = 0;
            for (ContactSelectModel model : source) {
                if (model.getGroupList() != null) {
                    int nextGroupIndex = groupIndex + 1;
                    if (groupIndex < 3) {
                        this.items.add(model);
                    }
                    this.groupCount++;
                    groupIndex = nextGroupIndex;
                }
            }
            // A divider follows groups only if organizations remain. Example: 2 staff, 2 groups and
            // 1 organization give 4 against 5, so a divider is added. With no organization it
            // is 4 against 4, so none is added.
            if (this.groupCount > 0 && this.staffCount + this.groupCount < source.size()) {
                this.items.add(new ContactSelectModel((SearchStaff) null));
            }
            // Organizations are collected last and get no trailing divider.
            this.organizationCount = 0;
            int organizationIndex = 0;
            for (ContactSelectModel model : source) {
                if (model.getOrganization() != null) {
                    int nextOrganizationIndex = organizationIndex + 1;
                    if (organizationIndex < 3) {
                        this.items.add(model);
                    }
                    this.organizationCount++;
                    organizationIndex = nextOrganizationIndex;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Organization is tested first, then staff, then group list, so a model carrying more than
        // one lands in the first match; anything matching none is the divider type 2.
        if (this.items.get(position).getOrganization() != null) {
            return 0;
        }
        if (this.items.get(position).getSearchStaff() != null) {
            return 1;
        }
        return this.items.get(position).getGroupList() != null ? 3 : 2;
    }

    /**
     * Row layouts are inflated without a parent, so layout parameters on their root elements are
     * not applied.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResource.contact_complex_search_org_item, null);
            return new OrganizationViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResource.contact_complex_search_staff_item, null);
            return new StaffViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResource.contact_complex_search_group_item, null);
            return new GroupViewHolder(view);
        } else {
            // The divider is a bare View filled with the background color; its size comes from
            // whatever layout parameters the list gives it.
            View view = new View(parent.getContext());
            view.setBackgroundColor(parent.getContext().getResources().getColor(ColorResource.taurusColorBackground));
            return new DividerViewHolder(view);
        }
    }

    /**
     * The branches must agree with getItemViewType and createItemViewHolder, because each one
     * casts the holder to the class created for that type.
     */
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final ContactSelectModel model = this.items.get(position);
        if (viewType == 0) {
            OrganizationViewHolder orgViewHolder = (OrganizationViewHolder) holder;
            // The title and "more" stubs are inflated once per holder; recycled holders reuse the
            // views kept in titleView and moreView.
            if (orgViewHolder.titleView == null) {
                orgViewHolder.titleView = orgViewHolder.titleStub.inflate();
            }
            if (orgViewHolder.moreView == null) {
                orgViewHolder.moreView = orgViewHolder.moreStub.inflate();
            }
            orgViewHolder.titleView.setVisibility(isTitleVisible(position) ? View.VISIBLE : View.GONE);
            View moreView = orgViewHolder.moreView;
            // 8 is View.GONE and 0 is View.VISIBLE. The "more" row shows only when the
            // organization section holds more than three results and isOrgMoreVisible accepts this
            // position.
            int moreVisibility = 8;
            if (this.organizationCount > 3 && isOrgMoreVisible(position)) {
                moreVisibility = 0;
            }
            moreView.setVisibility(moreVisibility);
            String desc = model.getOrganization().name;
            // The organization item's own name, when present, replaces the organization's name as
            // the description.
            if (model.getOrganizationItem() != null) {
                desc = model.getOrganizationItem().organizationName;
            }
            orgViewHolder.contactView.setData(model.getOrganization(), desc);
            // Listeners are set again on every bind so a recycled row acts on the model now at its
            // position.
            orgViewHolder.contactView.setOnClickListener(v -> onOrganizationClick(model, v));
            orgViewHolder.moreView.setOnClickListener(v -> onMoreOrganizationClick(v));
            updateSelection(orgViewHolder.contactView, model);
        } else if (viewType == 1) {
            StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
            if (staffViewHolder.titleView == null) {
                staffViewHolder.titleView = staffViewHolder.titleStub.inflate();
            }
            if (staffViewHolder.moreView == null) {
                staffViewHolder.moreView = staffViewHolder.moreStub.inflate();
            }
            // Staff rows decide title visibility with isStaffTitleVisible, while organization and
            // group rows use isTitleVisible.
            staffViewHolder.titleView.setVisibility(isStaffTitleVisible(position) ? View.VISIBLE : View.GONE);
            View moreView = staffViewHolder.moreView;
            int moreVisibility = 8;
            // Same rule as organizations: more than three staff results, and isStaffMoreVisible
            // must accept this position.
            if (this.staffCount > 3 && isStaffMoreVisible(position)) {
                moreVisibility = 0;
            }
            moreView.setVisibility(moreVisibility);
            staffViewHolder.contactView.setDataFromSearch(new ContactStaffModel(model.getSearchStaff()), "normal", false, false, false);
            updateSelection(staffViewHolder.contactView, model);
            staffViewHolder.contactView.setOnClickListener(v -> onStaffClick(model, v));
            staffViewHolder.moreView.setOnClickListener(v -> onMoreStaffClick(v));
        } else if (viewType == 3) {
            final GroupViewHolder groupHolder = (GroupViewHolder) holder;
            if (groupHolder.titleView == null) {
                groupHolder.titleView = groupHolder.titleStub.inflate();
            }
            if (groupHolder.moreView == null) {
                groupHolder.moreView = groupHolder.moreStub.inflate();
            }
            groupHolder.titleView.setVisibility(isTitleVisible(position) ? View.VISIBLE : View.GONE);
            // The title text is set only when the title is shown; a hidden title keeps whatever
            // text it had before.
            if (isTitleVisible(position)) {
                groupHolder.setTitle(TaurusManager.getApplication().getString(StringResource.countact_search_group));
            }
            View moreView = groupHolder.moreView;
            int moreVisibility = 8;
            if (this.groupCount > 3 && isGroupMoreVisible(position)) {
                moreVisibility = 0;
            }
            moreView.setVisibility(moreVisibility);
            groupHolder.contactView.setData(model.getGroupList());
            SearchGroupItemView searchGroupItemView = groupHolder.contactView;
            // The member entry is enabled only for rows backed by a conversation when params allow
            // choosing group members.
            boolean enableGroupMember = model.getConversation() != null && this.params.chooseGroupMember;
            searchGroupItemView.setEnableGroupMember(enableGroupMember, v -> onGroupMemberClick(model, v));
            // A disabled group stays usable when group members can be chosen. Example:
            // isDisabledGroup true with chooseGroupMember false gives true, and a tap then shows a
            // tip instead of selecting.
            final boolean isDisabledDomain = isDisabledGroup(model) && !this.params.chooseGroupMember;
            updateGroupSelection(groupHolder.contactView, model, isDisabledDomain);
            groupHolder.contactView.setOnClickListener(v -> onGroupItemClick(isDisabledDomain, groupHolder, model, v));
            groupHolder.moreView.setOnClickListener(v -> onMoreGroupClick(v));
        }
    }

    private void onOrganizationClick(ContactSelectModel model, View v) {
        onItemClick(v, model);
    }

    private void onMoreOrganizationClick(View v) {
        OnMoreContactClickListener onMoreContactClickListener = this.onMoreContactClickListener;
        if (onMoreContactClickListener != null) {
            onMoreContactClickListener.onMoreContactClickListener(3);
        }
    }

    private void onStaffClick(ContactSelectModel model, View v) {
        // A staff user whose id is in params.disableStaffList gets a tip toast and is never passed
        // to onItemClick.
        if (this.params.disableStaffList.contains(model.getContactSelectObject().getUserId())) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(StringResource.contact_disable_tip));
            return;
        }
        onItemClick(v, model);
    }

    private void onMoreStaffClick(View v) {
        OnMoreContactClickListener onMoreContactClickListener = this.onMoreContactClickListener;
        if (onMoreContactClickListener != null) {
            onMoreContactClickListener.onMoreContactClickListener(1);
        }
    }

    private void onGroupMemberClick(ContactSelectModel model, View v) {
        // The conversation id is written into params before navigating; the route itself carries
        // only the activity's own intent extras and the group title.
        this.params.conversationId = model.getConversation().conversationId();
        Router.getInstance().build("/contactselect/select_recipient.html").with(this.activity.getIntent().getExtras()).withString("groupMemberTitle", model.getConversation().title()).navigation(this.activity);
    }

    /**
     * Checked in order: a disabled group only shows a tip, a group that can list its members opens
     * the same member-selection route as onGroupMemberClick, and any other group is selected
     * through onItemClick.
     */
    private void onGroupItemClick(boolean isDisabledDomain, GroupViewHolder groupHolder, ContactSelectModel model, View v) {
        if (isDisabledDomain) {
            ToastUtil.showToast(groupHolder.itemView.getContext(), groupHolder.itemView.getContext().getString(StringResource.contact_select_disable_domain_group_tips));
        } else if (model.getConversation() != null && this.params.chooseGroupMember) {
            this.params.conversationId = model.getConversation().conversationId();
            Router.getInstance().build("/contactselect/select_recipient.html").with(this.activity.getIntent().getExtras()).withString("groupMemberTitle", model.getConversation().title()).navigation(this.activity);
        } else {
            onItemClick(v, model);
        }
    }

    private void onMoreGroupClick(View v) {
        OnMoreContactClickListener onMoreContactClickListener = this.onMoreContactClickListener;
        if (onMoreContactClickListener != null) {
            onMoreContactClickListener.onMoreContactClickListener(2);
        }
    }

    public void setOnMoreContactClickListener(OnMoreContactClickListener onMoreContactClickListener) {
        this.onMoreContactClickListener = onMoreContactClickListener;
    }
}

/*
 * Shows a RecyclerView list of selected contacts (departments, staff, users, directory contacts
 * and group chats) with a remove action on each row. The constructor keeps only organizations,
 * then entries with a select object, then conversations of type 2, in that order, and
 * addSeparators inserts divider models between those groups. getItemViewType picks a row's type
 * from which getter of its model is non-null, createHolder builds the matching view, and
 * bindHolder fills it and routes remove clicks to the listener registered through the setters.
 * removeModel and removeItem drop rows, plus any divider left at either end of the list, and
 * notify the RecyclerView of the removed range.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.taurus.contactselect.widget.DepartmentSelectItemView;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter2 extends RecyclerView.Adapter<ContactSelectAdapter2.BaseViewHolder> {

    /**
     * Rows in display order, divider models included. It stays null when the constructor is given
     * a null list, and getItemCount then reports zero rows.
     */
    private List<ContactSelectModel> items;

    private OnStaffRemovedListener staffRemovedListener;
    private OnConversationRemovedListener conversationRemovedListener;

    OnUserRemovedListener userRemovedListener;

    private OnDepartmentRemovedListener departmentRemovedListener;

    private OnContactRemovedListener contactRemovedListener;

    /**
     * Search text set by setKeyword. When it is non-null, user rows (type 2) show a name built by
     * TextReplaceUtils.replaceText instead of displayName; the change shows on the next bind.
     */
    private String keyword;

    /**
     * Each of the three passes scans the whole input, so grouping depends only on which getter is
     * non-null, while input order is kept within a group. Conversations of any type other than 2
     * are dropped.
     */
    public ContactSelectAdapter2(List<ContactSelectModel> contactSelectModels) {
        if (contactSelectModels == null) {
            return;
        }

        items = new ArrayList<>();
        for (ContactSelectModel params : contactSelectModels) {
            if (params.getOrganization() != null) {
                items.add(params);
            }
        }

        for (ContactSelectModel params : contactSelectModels) {
            if (params.getContactSelectObject() != null) {
                items.add(params);
            }
        }

        for (ContactSelectModel params : contactSelectModels) {
            if (params.getConversation() != null && params.getConversation().type() == 2) {
                items.add(params);
            }
        }

        addSeparators();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Counts organization rows and select-object rows, then inserts divider models at the group
     * boundaries. Example: 2 organizations, 3 select objects and 1 group chat make 6 rows. The
     * first divider goes at index 2, giving 7 rows; staffCount is then 2 + 3 + 1 = 6, counting
     * that divider, so the second divider goes at index 6. The result is org, org, divider, three
     * staff, divider, group.
     */
    private void addSeparators() {
        if (items != null) {
            int departmentNumber = 0;
            boolean existOrgs = false;

            int staffNumber = 0;

            boolean existGroupChats = false;

            for (int i = 0; i < items.size(); i++) {
                ContactSelectModel params = items.get(i);
                if (params.getOrganization() != null) {
                    departmentNumber ++;
                } else if (params.getContactSelectObject() != null) {
                    existOrgs = true;
                    staffNumber ++;
                } else if (params.getConversation() != null) {
                    existGroupChats = true;
                }
            }

            // The upper bound keeps a divider off the end when every row is an organization. A
            // divider is added here only when select-object rows follow the organizations.
            if (departmentNumber > 0 && departmentNumber < items.size()) {
                if (existOrgs) {
                    // A model made from a null Staff serves as the divider row, and bindHolder
                    // treats any type-5 row as a divider.
                    ContactSelectModel dividerParams = new ContactSelectModel((Staff) null);
                    items.add(departmentNumber, dividerParams);
                }
            }

            if (existGroupChats) {
                // The extra 1 counts the first divider only when it was inserted above, so the
                // index lands just past the staff group.
                int staffCount = departmentNumber + staffNumber + ((departmentNumber > 0 && existOrgs) ? 1 : 0);
                // No divider is added when nothing comes before the group chats or when nothing
                // would follow the divider.
                if (staffCount > 0 && staffCount < items.size()) {
                    ContactSelectModel dividerParams = new ContactSelectModel((Staff) null);
                    items.add(staffCount, dividerParams);
                }
            }
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Types 1 to 4 share one contact row view and type 0 gets a department row. Any other type,
     * which is 5 from getItemViewType, gets a plain View that DividerViewHolder sizes as a 12dp
     * strip.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        if ((viewType == 2) || (viewType == 1) ||
                (viewType == 3) || (viewType == 4)) {
            ContactStaffSelectItemView staffItemView = new ContactStaffSelectItemView(parent.getContext());
            viewHolder = new StaffViewHolder(staffItemView);
        } else if (viewType == 0) {
            DepartmentSelectItemView departmentSelectItemView = new DepartmentSelectItemView(parent.getContext());
            viewHolder = new DepartmentViewHolder(departmentSelectItemView);
        } else {
            View view = new View(parent.getContext());
            viewHolder = new DividerViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The type is recomputed from the model rather than read from the holder, so the casts below
     * rely on createHolder having built the holder for that same type. Each click lambda captures
     * position at bind time, and that index is what listeners receive.
     */
    public void bindHolder(BaseViewHolder holder, final int position) {
        final ContactSelectModel dataItem = items.get(position);
        int type = getItemViewType(position);
        if (type == 1) {
            final Staff staff = dataItem.getStaff();

            StaffViewHolder staffHolder = (StaffViewHolder) holder;
            staffHolder.staffView.setData(staff, "normal");
            staffHolder.staffView.setOnItemClickListener((contentView, action) -> handleStaffAction(position, staff, contentView, action));
        } else if (type == 2) {
            final User user = dataItem.getUser();

            // Without a keyword the plain displayName is shown. With a keyword, the shown name
            // comes from TextReplaceUtils.replaceText over the name, memo and account id.
            String searchContent = keyword;
            if (searchContent == null) {
                StaffViewHolder staffHolder = (StaffViewHolder) holder;
                staffHolder.staffView.setData(user.avatar, user.name, user.displayName, "", "normal");
            } else {
                String displayName = TextReplaceUtils.replaceText(user.name, user.memo, searchContent, user.accountId);
                StaffViewHolder staffHolder = (StaffViewHolder) holder;
                staffHolder.staffView.setData(user.avatar, user.name, displayName, "", "normal");
            }

            ((StaffViewHolder)holder).staffView.setOnItemClickListener((contentView, action) -> handleUserAction(position, user, contentView, action));
        } else if (type == 3) {
            final Conversation conversation = dataItem.getConversation();
            // Three sources are tried in order. A select object supplies its name, avatar, memo
            // name and organization; failing that, a conversation supplies title, icon and member
            // count; failing that, the model's GroupList is used.
            ContactSelectModel.ContactSelectObject object = dataItem.getContactSelectObject();
            if (object != null) {
                String staffName = object.getName();
                String staffAvatar = object.getAvatar();
                String orgName = object.getOrgName();
                StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
                staffViewHolder.staffView.setData(staffAvatar, staffName, object.getMemoName(), orgName, "normal");
            } else
                if (conversation != null) {
                String title = conversation.title();
                String iconUrl = conversation.icon();
                int membersNumber = conversation.totalMembers();

                if (object != null) {
                    StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
                    staffViewHolder.staffView.setData(iconUrl, title, object.getDisplayName(), String.format(holder.itemView.getContext().getResources().getString(AppResources3.StringResource.group_chat_members), membersNumber), "normal");
                } else {
                    StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
                    staffViewHolder.staffView.setData(iconUrl, title, "", String.format(holder.itemView.getContext().getResources().getString(AppResources3.StringResource.group_chat_members), membersNumber), "normal");
                }

                // Among conversations, only group conversations (type 2) get the icon handling of
                // loadGroupAvatar; the GroupList branch below always applies it.
                if (conversation.type() == 2) {
                    loadGroupAvatar((StaffViewHolder) holder, iconUrl);
                }
            } else {
                final GroupList groupList = dataItem.getGroupList();
                String title = groupList.title;
                String iconUrl = groupList.icon;
                int membersNumber = groupList.member_count;

                // The member-count line is shown only when the count is positive.
                if (membersNumber > 0) {
                    StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
                    staffViewHolder.staffView.setData(iconUrl, title, String.format(holder.itemView.getContext().getResources().getString(AppResources3.StringResource.group_chat_members), membersNumber), "normal");
                } else {
                    StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
                    staffViewHolder.staffView.setData(iconUrl, title, object.getMemoName(),"normal");
                }

                loadGroupAvatar((StaffViewHolder) holder, iconUrl);
            }

            ((StaffViewHolder)holder).staffView.setOnItemClickListener((contentView, action) -> handleConversationAction(position, conversation, dataItem, contentView, action));
        } else if (type == 4) {
            ContactModel contact = dataItem.getContactModel();

            String tipStr = null;
            String name = contact.memoName;
            SpannableString spannableString = null;
            // Directory contacts whose domain differs from the queried domain get the domain tag
            // appended to their name. domainCode must be non-null for this comparison.
            if (!contact.domainCode.equals(contact.queryDomainCode)) {
                if (TextUtils.isEmpty(name)) {
                    name = contact.name;
                }
                // delta marks where the appended tip starts, so both spans style only the suffix.
                // For a name such as Li (length 2), the spans run from index 2 to the end of the
                // combined text.
                int delta = 0;
                if (!TextUtils.isEmpty(name)) {
                    delta = name.length();
                }
                ContactStaffSelectItemView contentView = ((StaffViewHolder)holder).staffView;
                Context context = contentView.getContext();
                tipStr = context.getString(AppResources3.StringResource.atdingding, contact.domainTag);
                name += tipStr;
                spannableString = new SpannableString(name);
                spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(AppResources3.DimenResource.dp13)),
                        delta, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources3.ColorResource.taurusColorBlue)),
                        delta, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setSpannableStringName(spannableString, TextUtils.TruncateAt.MIDDLE);
            }

            StaffViewHolder staffHolder = (StaffViewHolder) holder;
            // setData receives the plain or suffixed name string. The spannable is applied again
            // after it so the styled text is the last name set on the view.
            staffHolder.staffView.setData(contact.avatar, contact.name, name, contact.orgName, "normal");
            if (spannableString != null) {
                staffHolder.staffView.setSpannableStringName(spannableString, TextUtils.TruncateAt.MIDDLE);
            }

            ((StaffViewHolder)holder).staffView.setOnItemClickListener((contentView, action) -> handleContactAction(position, contact, contentView, action));
        } else if (type == 0) {
            final Organization organization = dataItem.getOrganization();

            DepartmentViewHolder departmentHolder = (DepartmentViewHolder) holder;
            departmentHolder.departmentView.setData(organization);
            // Department rows report removal on any click of their remove button; there is no
            // action string to check.
            departmentHolder.departmentView.setOnRemoveButtonClickListener((contentView) -> handleDepartmentAction(position, organization, contentView));
        } else {
            // DividerViewHolder
            ((DividerViewHolder)holder).itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(AppResources3.ColorResource.common_divider));
        }
    }

    /**
     * Only the remove action reaches the listener, and nothing happens when no listener is set.
     * The user, conversation and contact handlers below follow the same pattern.
     */
    private void handleStaffAction(int position, Staff staff, View contentView, String action) {
        if (staffRemovedListener != null) {
            switch (action) {
                case "remove":
                    staffRemovedListener.onStaffRemoved(position, staff);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleUserAction(int position, User user, View contentView, String action) {
        if (userRemovedListener != null) {
            switch (action) {
                case "remove":
                    userRemovedListener.onUserRemoved(position, user);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleConversationAction(int position, Conversation conversation, ContactSelectModel params, View contentView, String action) {
        if (conversationRemovedListener != null) {
            switch (action) {
                case "remove":
                    // Passes the row model's UserBean along with the conversation so the listener
                    // has both.
                    conversationRemovedListener.onConversationRemoved(position, conversation, params.getUserBean());
                    break;
                default:
                    break;
            }
        }
    }

    private void handleContactAction(int position, ContactModel contact, View contentView, String action) {
        if (contactRemovedListener != null) {
            switch (action) {
                case "remove":
                    contactRemovedListener.onContactRemoved(position, contact);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleDepartmentAction(int position, Organization organization, View contentView) {
        if (departmentRemovedListener != null) {
            departmentRemovedListener.onDepartmentRemoved(position, organization);
        }
    }

    /**
     * Chooses the avatar URL. A non-empty icon for which ServiceLookupUtils.isFlagEnabled is true
     * is used as is, and an unflagged icon starting with http goes through
     * ServiceLookupUtils.getLocalizedText. Anything else, including a null or empty icon, leaves
     * the URL empty and shows the default group icon.
     */
    private void loadGroupAvatar(StaffViewHolder holder, String iconUrl) {
        String displayUrl = "";
        if (!TextUtils.isEmpty(iconUrl)) {
            if (!ServiceLookupUtils.isFlagEnabled(iconUrl)) {
                if (iconUrl.startsWith("http")) {
                    displayUrl = ServiceLookupUtils.getLocalizedText(iconUrl);
                } else {
                    displayUrl = "";
                }
            } else {
                displayUrl = iconUrl;
            }
        } else {
            displayUrl = "";
        }

        AvatarImageView groupAvatarView = holder.staffView.getAvatar();
        if (TextUtils.isEmpty(displayUrl)) {
            groupAvatarView.setImageResource(AppResources3.DrawableResource.default_group_icon);
        } else {
            groupAvatarView.setAvatar("", displayUrl);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed priority, so a model that carries several objects takes the first
        // match: user 2, staff or search staff 1, contact 4, conversation or group list 3,
        // organization 0, and 5 when none is set.
        ContactSelectModel dataItem = items.get(position);

        int viewType;

        if (dataItem.getUser() != null) {
            viewType = 2;
        } else if (dataItem.getStaff() != null || dataItem.getSearchStaff() != null) {
            viewType = 1;
        } else if (dataItem.getContactModel() != null) {
            viewType = 4;
        } else if (dataItem.getConversation() != null || dataItem.getGroupList() != null) {
            viewType = 3;
        } else if (dataItem.getOrganization() != null) {
            viewType = 0;
        } else {
            // divider
            viewType = 5;
        }

        return viewType;
    }

    public void removeModel(ContactSelectModel params) {
        // Starts from the equals-based indexOf, then scans for a row with the same staff account
        // id or conversation id. The loop does not stop at a match, so the last matching row is
        // the one removed.
        int index = items.indexOf(params);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getStaff() != null && params.getStaff() != null) {
                if (items.get(i).getStaff().getAccountId() == params.getStaff().getAccountId()) {
                    index = i;
                }
            }

            if (items.get(i).getConversation() != null && (params.getConversation() != null)) {
                if (items.get(i).getConversation().conversationId().equals(params.getConversation().conversationId())) {
                    index = i;
                }
            }
        }
        removeItem(index);
    }

    /**
     * Removes the row and, at either end of the list, the divider next to it, so no divider is
     * left leading or trailing. Example: for org, divider, staff, removing index 2 finds a divider
     * at index 1, removes index 1 twice to leave just org, and notifies a two-row range starting
     * at 1.
     */
    public void removeItem(int itemIndex) {
        if (itemIndex == 0) {
            ContactSelectModel nextParams = null;
            // The next row is read only when one exists, which keeps a single-row list in bounds.
            if (1 < items.size()) {
                nextParams = items.get(itemIndex + 1);
            }

            // Removing at the same index twice takes the row first, then the divider that has
            // shifted into its place.
            if (nextParams != null && getItemViewType(itemIndex + 1) == 5) { //delete divider
                items.remove(itemIndex);
                items.remove(itemIndex);
                notifyItemRangeRemoved(itemIndex, 2);
            } else {
                items.remove(itemIndex);
                notifyItemRangeRemoved(itemIndex, 1);
            }
        } else if (itemIndex == items.size() - 1) {
            if (getItemViewType(itemIndex - 1) == 5) { //delete divider
                items.remove(itemIndex - 1);
                items.remove(itemIndex - 1);
                notifyItemRangeRemoved(itemIndex - 1, 2);
            } else {
                items.remove(itemIndex);
                notifyItemRangeRemoved(itemIndex, 1);
            }
        } else {
            // Middle rows are removed on their own, so the dividers around them stay. On a
            // non-empty list, an index of -1 from a failed lookup lands here and removes nothing.
            if (itemIndex > 0) {
                items.remove(itemIndex);
                notifyItemRangeRemoved(itemIndex, 1);
            }
        }
    }

    public void setOnStaffRemovedListener(OnStaffRemovedListener removedListener) {
        this.staffRemovedListener = removedListener;
    }

    public void setOnUserRemovedListener(OnUserRemovedListener removedListener) {
        this.userRemovedListener = removedListener;
    }

    public void setOnConversationRemovedListener(OnConversationRemovedListener removedListener) {
        this.conversationRemovedListener = removedListener;
    }

    public void setOnDepartmentRemovedListener(OnDepartmentRemovedListener removedListener) {
        this.departmentRemovedListener = removedListener;
    }

    public void setOnContactRemovedListener(OnContactRemovedListener removedListener) {
        this.contactRemovedListener = removedListener;
    }

    public interface OnStaffRemovedListener {
        void onStaffRemoved(int position, Staff staff);
    }

    public interface OnUserRemovedListener {
        void onUserRemoved(int position, User user);
    }

    public interface OnConversationRemovedListener {
        void onConversationRemoved(int position, Conversation conversation, UserBean userBean);
    }

    public interface OnDepartmentRemovedListener {
        void onDepartmentRemoved(int position, Organization organization);
    }

    public interface OnContactRemovedListener {
        void onContactRemoved(int position, ContactModel contact);
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Every contact-type row uses show type 2 of its item view. The holder casts its view, so it
     * relies on createHolder having passed a ContactStaffSelectItemView.
     */
    class StaffViewHolder extends BaseViewHolder {
        ContactStaffSelectItemView staffView;
        StaffViewHolder(View view) {
            super(view);

            staffView = (ContactStaffSelectItemView) view;
            staffView.setShowType(2);
        }
    }

    class DepartmentViewHolder extends BaseViewHolder {
        DepartmentSelectItemView departmentView;
        DepartmentViewHolder(View view) {
            super(view);

            departmentView = (DepartmentSelectItemView) view;
            departmentView.setShowType(2);
        }
    }

    class DividerViewHolder extends BaseViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);

            // Gives the blank divider View a full-width, 12dp-high layout so it takes up a fixed
            // gap; its color is set in bindHolder.
            itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(itemView.getContext(), 12.0f)));
        }
    }
}

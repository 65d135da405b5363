/*
 * Binds contacts to ContactStaffSelectItemView rows for a contact picker configured by
 * ContactSelectExternalParams. Selection is a set of user ids seeded from
 * params.selectedContactList and rebuilt by syncSelection, which also records the count used to
 * grey out unselected rows once the maximum is reached. Each bind works out the row's display name
 * and whether it is selectable, checked or enabled from the params lists and that set. Item-click
 * and plain-click callbacks are first checked against disabled users and disabled cross-domain
 * contacts, then reach the ContactItemListener, which receives the requested selection change.
 */
package taurus;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactListAdapter2 extends RecyclerView.Adapter{

    /**
     * Holds ContactModel user ids and Staff account ids alike, since syncSelection adds either
     * kind.
     */
    private Set<String> selectedUserIds;
    private List<ContactModel> contacts;
    private List<String> disabledUserIds;
    private Activity activity;
    private ContactItemListener listener;
    /**
     * Size of selectedUserIds as of the last syncSelection; it starts at 0 and onSelectClick does
     * not change it.
     */
    private int selectedCount;
    private final ContactSelectExternalParams params;

    /**
     * params must be non-null; disabledUserIds is the same list object as params.disableStaffList,
     * while the selected ids are copied into a new HashSet.
     */
    ContactListAdapter2(Activity activity, List<ContactModel> contacts, ContactSelectExternalParams params){
        this.params = params;
        disabledUserIds = this.params.disableStaffList;
        this.contacts = contacts;
        this.activity = activity;
        selectedUserIds = new HashSet<>(params.selectedContactList);
    }

    void setListener(ContactItemListener listener){
        this.listener = listener;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from scratch: each entry adds its ContactModel userId, or, when that
     * is null, its Staff account id; entries with neither are skipped. Duplicates collapse, so
     * entries for user u1, staff u1 and staff u2 give a count of 2.
     */
    public void syncSelection(List<ContactSelectModel> list) {
        selectedUserIds.clear();
        for (int i = 0; i < list.size(); i++) {
            ContactModel contactModel = list.get(i).getContactModel();
            if (contactModel != null) {
                selectedUserIds.add(contactModel.userId);
            }else{
                Staff staff = list.get(i).getStaff();
                if (staff != null){
                    selectedUserIds.add(staff.getAccountId());
                }
            }
        }
        selectedCount = selectedUserIds.size();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ContactViewHolder) holder, position);
    }

    @NonNull
    public ContactViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        ContactStaffSelectItemView itemView = new ContactStaffSelectItemView(parent.getContext());
        return new ContactViewHolder(itemView);
    }

    public void bindItem(@NonNull ContactViewHolder holder, int position) {
        final ContactModel contactModel = this.contacts.get(position);

        String memoName = contactModel.memoName;

        // Enabled and selectable are reset to true first because rows are recycled and the
        // branches below only ever turn them off.
        holder.selectItemView.setEnabled(true);
        holder.selectItemView.setSelectable(true);

        SpannableString ss = null;
        // A contact is cross-domain when its own domainCode differs from the domain it was queried
        // in; domainCode must be non-null here.
        boolean isCrossDomain = !contactModel.domainCode.equals(contactModel.queryDomainCode);
        if (isCrossDomain){  //有非当前身份域员工
            if (!TextUtils.isEmpty(contactModel.name)) {
                memoName = String.format(activity.getString(AppResources3.StringResource.my_contact_show_name), memoName, contactModel.name);
            }

            // The tag styling starts right after the name, so with an empty name memoLen is 0 and
            // the whole string is styled.
            int memoLen = TextUtils.isEmpty(memoName) ? 0 : memoName.length();

            if (!TextUtils.isEmpty(contactModel.domainTag)) {
                String tag = memoName + activity.getString(AppResources3.StringResource.atdingding, contactModel.domainTag);

                ss = new SpannableString(tag);
                // Both spans run from memoLen to the end: for a 6-character name followed by a
                // 4-character tag suffix, characters 6 to 9 get the 13 dp size and the blue color.
                ss.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(AppResources3.DimenResource.dp13)), memoLen, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(AppResources3.ColorResource.taurusColorBlue)), memoLen, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else {
            holder.selectItemView.setMultiNameShow(true);
        }

        // "select" is the normal type; "disable" replaces it for cross-domain contacts whose
        // domain is in params.disableDomains.
        String type = "select";

        // 跨域并且指定域时, 对应显示为不可选
        if (isCrossDomain && (params.disableDomains.contains(contactModel.domainCode))) {
            type = "disable";
        }

        holder.selectItemView.setData(contactModel, type);
        if (ss != null){
            holder.selectItemView.setSpannableStringName(ss, TextUtils.TruncateAt.MIDDLE);
        }

        // Precedence: a contact in disableContactList is only made unselectable; a required
        // contact is shown checked and locked; otherwise the check follows selectedUserIds. Once
        // selectedCount reaches maxSelectCount, unchecked rows are also disabled: with a maximum
        // of 3 and 3 selected, the 3 checked rows stay enabled and every other row is greyed out.
        if (params.disableContactList.contains(contactModel.userId)){
            holder.selectItemView.setSelectable(false);
        } else if (params.requiredContactList.contains(contactModel.userId) || params.requiredStaffList.contains(contactModel.userId)){
            holder.selectItemView.setSelected(true);
            holder.selectItemView.setEnabled(false);
        } else if (selectedCount < params.maxSelectCount) {
            if (selectedUserIds.contains(contactModel.userId)){
                holder.selectItemView.setSelected(true);
            } else {
                holder.selectItemView.setSelected(false);
            }
        } else {
            if (selectedUserIds.contains(contactModel.userId)){
                holder.selectItemView.setSelected(true);
            } else {
                holder.selectItemView.setSelected(false);
                holder.selectItemView.setEnabled(false);
            }
        }
        // Both listeners are reattached on each bind so a recycled row acts on the contact now at
        // its position.
        holder.selectItemView.setOnItemClickListener((view, identiKey) -> onItemClick(contactModel, view, identiKey));
        holder.selectItemView.setOnClickListener(view -> onSelectClick(contactModel, view));
        // Runs after setData and the selection branches, so a user in disableStaffList is redrawn
        // with the "disable" type whatever was chosen above.
        if (disabledUserIds.contains(contactModel.userId)) {
            holder.selectItemView.setData(contactModel, "disable");
        }
    }

    /**
     * Disabled users get a toast through the application context; every other contact goes to
     * onContactClick.
     */
    private void onItemClick(ContactModel contact, View view, String identiKey){
        if (disabledUserIds.contains(contact.userId)) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.StringResource.contact_disable_tip));
            return;
        }
        if (listener != null){
            listener.onContactClick(view, contact);
        }
    }

    private void onSelectClick(ContactModel contact, View v){
        if (disabledUserIds.contains(contact.userId)) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.StringResource.contact_disable_tip));
            return;
        }

        // 跨域并且指定域时, 阻止点击
        if (!contact.domainCode.equals(contact.queryDomainCode)
                && params.disableDomains.contains(contact.domainCode)) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.StringResource.contact_select_disable_domain_select_tips));
            return;
        }

        // With no listener nothing changes, not even selectedUserIds.
        if (listener != null){
            boolean selected = selectedUserIds.contains(contact.userId);
            if (selected){
                // A deselection removes the id from the local set at once; a selection is only
                // reported, and ids enter the set only through syncSelection.
                selectedUserIds.remove(contact.userId);
            }else{
                // The limit is checked only when adding; if
                // SelectionValidator.isCountExceeded(activity, 1) returns true, the tip is shown
                // and the listener is not called.
                if (SelectionValidator.isCountExceeded(activity, 1)) {
                    SelectionValidator.showSelectLimitTips(activity);
                    return;
                }
            }
            listener.onContactSelect(v, !selected, contact);
            // In select mode every row is rebound after the listener returns; outside it no redraw
            // happens here.
            if (params.isSelectMode){
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        } else {
            return contacts.size();
        }
    }

    /**
     * Non-static so the constructor can read params.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder{
        private ContactStaffSelectItemView selectItemView;

        public ContactViewHolder(ContactStaffSelectItemView itemView) {
            super(itemView);

            this.selectItemView = itemView;
            // Show type 6 in multi-choice select mode, 5 in single-choice select mode and 1
            // outside select mode, chosen once when the row is created.
            itemView.setShowType(params.isSelectMode ?
                params.supportMultiChoose ? 6 : 5 : 1);
        }
    }

    /**
     * onContactSelect receives the requested new state: true to select, false to deselect.
     */
    public interface ContactItemListener {
        void onContactClick(View itemView, ContactModel contact);
        void onContactSelect(View itemView, boolean isChecked, ContactModel contact);
    }

}

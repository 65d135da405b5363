/*
 * Adapts a mixed contact list for a recycler view: model types 3, 5 and 4 select organization,
 * spacer and staff holders, and each holder binds its model and handles clicks. Organization
 * clicks go to a listener set from outside. Staff actions open a profile, fetch a phone number or
 * check status for chat, or show a dialog with the reason the action is refused. Each staff holder
 * registers a weakly held event listener that stores response tips from personal-tips messages. A
 * later phone fetch shows those tips in a dialog before the number.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage;
import com.alibaba.taurus.user.kit.model.ContactComplexModel;
import com.alibaba.taurus.user.kit.widget.StaffItemView;

import java.lang.ref.WeakReference;

public class ContactComplexAdapter extends BaseRecyclerAdapter<ContactComplexModel, BaseViewHolder3> {
    private OrgClickListener listener;
    private String pageTag;
    private String unitCode;
    private String contactMode;

    public ContactComplexAdapter(Context context, String name, String unitCode, String mode) {
        super(context);
        this.pageTag = name;
        this.unitCode = unitCode;
        this.contactMode = mode;
    }

    @Override
    public int getItemType(int position) {
        // A position past the end, a missing list or any other model type falls back to the base
        // adapter's getItemViewType.
        if (!(getItems() == null || position >= getItems().size())) {
            ContactComplexModel model = getItems().get(position);
            if (3 == model.getType()) {
                return 3;
            }
            if (5 == model.getType()) {
                return 5;
            }
            if (4 == model.getType()) {
                return 4;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        // Spacer holders match neither branch, so they bind nothing.
        if (holder instanceof OrgViewHolder) {
            ((OrgViewHolder) holder).bind(getItem2(position));
        } else if (holder instanceof StaffViewHolder) {
            ((StaffViewHolder) holder).bind(getItem2(position));
        }
    }

    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType) {
        // The view types match getItemType: 3 inflates an organization row, 5 builds a plain
        // spacer view and 4 inflates a staff row. Any other type returns null.
        if (viewType == 3) {
            return new OrgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_unit, parent, false));
        } else if (viewType == 5) {
            View v = new View(parent.getContext());
            v.setBackgroundColor(parent.getContext().getResources().getColor(R.color.windowBackground));
            return new SpacerViewHolder(v);
        } else if (viewType != 4) {
            return null;
        } else {
            return new StaffViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff, parent, false));
        }
    }

    public void setOnItemClickListener(OrgClickListener listener) {
        this.listener = listener;
    }

    public interface OrgClickListener {
        void onItemClick(Organization organization);
    }

    class OrgViewHolder extends BaseViewHolder3 {
        View cooperationLogo;
        TextView cooperationText;
        TextView departmentName;
        IconFontImageView iconFontImageView;
        ImageView iconMyOrg;
        TextView nameCount;

        OrgViewHolder(View itemView) {
            super(itemView);
            this.departmentName = (TextView) itemView.findViewById(R.id.contact_department_name);
            this.iconFontImageView = (IconFontImageView) itemView.findViewById(R.id.icon_arrow);
            this.cooperationText = (TextView) itemView.findViewById(R.id.cooperation_text);
            this.cooperationLogo = itemView.findViewById(R.id.icon_cooperation_logo);
            this.nameCount = (TextView) itemView.findViewById(R.id.name_count);
            this.iconMyOrg = (ImageView) itemView.findViewById(R.id.icon_my_org);
        }

        public void bind(ContactComplexModel model) {
            // A null model or organization binds nothing, so a recycled holder keeps what it
            // showed for its previous row.
            if (model != null && model.getOrganization() != null) {
                Organization org = model.getOrganization();
                this.departmentName.setText(org.getName());
                // A negative employee count clears the text, while zero is still shown. The config
                // flag below can hide the count whatever its value.
                if (org.getEmployeeCount() >= 0) {
                    this.nameCount.setText(TaurusManager.getApplication().getString(R.string.name_count, Integer.valueOf(org.getEmployeeCount())));
                } else {
                    this.nameCount.setText("");
                }
                if (UserConfigUtil.getBooleanConfigWithDefault("org_employee_count_hide", false)) {
                    this.nameCount.setVisibility(View.GONE);
                } else {
                    this.nameCount.setVisibility(View.VISIBLE);
                }
                // The cooperation logo and text show only for organizations of type
                // CO_SPACE_RELATION_COMPANY that have a non-empty description.
                if (!TextUtils.equals(org.getType(), "CO_SPACE_RELATION_COMPANY") || TextUtils.isEmpty(org.organizationDesc)) {
                    this.cooperationLogo.setVisibility(View.GONE);
                    this.cooperationText.setVisibility(View.GONE);
                } else {
                    this.cooperationLogo.setVisibility(View.VISIBLE);
                    this.cooperationText.setVisibility(View.VISIBLE);
                    this.cooperationText.setText(org.organizationDesc);
                }
                // The click listener is replaced on every bind, so it always reports the
                // organization bound last.
                this.itemView.setOnClickListener(v -> onOrgClick(org, v));
                UserRepository repository = TaurusSdk.getService(UserRepository.class);
                // With no repository, this returns early and the my-organization icon keeps the
                // visibility from an earlier bind.
                if (repository == null) {
                    return;
                }
                // The icon shows only for the user's own organization, and only in the "Normal"
                // contact mode.
                if (repository.isMyOrg(org.code) && TextUtils.equals("Normal", ContactComplexAdapter.this.contactMode)) {
                    this.iconMyOrg.setVisibility(View.VISIBLE);
                } else {
                    this.iconMyOrg.setVisibility(View.GONE);
                }
            }
        }

        private void onOrgClick(Organization org, View v) {
            if (ContactComplexAdapter.this.listener != null) {
                ContactComplexAdapter.this.listener.onItemClick(org);
            }
        }
    }

    class StaffViewHolder extends BaseViewHolder3 {
        private MyAlertDialog dialog;
        /**
         * Each holder owns one listener that refers back to it only through a weak reference, so
         * registering the listener with the SDK does not keep the holder reachable.
         */
        private final EventListener2<PersonalTipsMessage> listener = new PersonalTipsListener(this);
        /**
         * Starts empty, so phone results appear as a plain toast until a tips message arrives.
         */
        private String responseTips = "";
        private StaffItemView staffItemView;

        StaffViewHolder(View itemView) {
            super(itemView);
            // The inflated root must be a StaffItemView, because bind and the click handlers use
            // this field without null checks.
            if (itemView instanceof StaffItemView) {
                this.staffItemView = (StaffItemView) itemView;
            }
        }

        public void bind(ContactComplexModel model) {
            if (model != null && model.getStaff() != null) {
                Staff staff = model.getStaff();
                // The call action is only ever hidden here. It is not made visible again when the
                // setting is off.
                if (SettingUtil.getBoolean(R.string.not_show_phone, false)) {
                    this.staffItemView.setCallVisible(false);
                }
                // Registers on each bind, so a personal-tips message sent after this point can
                // update this holder's stored tips.
                TaurusSdk.addEventListener(PersonalTipsMessage.class, this.listener);
                this.staffItemView.setCurrentUnitCode(ContactComplexAdapter.this.unitCode);
                this.staffItemView.setData(staff);
                this.staffItemView.setOnItemClickListener((clickedStaff, index) -> onActionClick(clickedStaff, index));
            }
        }

        /**
         * Index 0 opens the staff profile with source "17", index 1 handles the phone action and
         * index 2 handles chat. Any other index does nothing. Indices 1 and 2 record a click trace
         * whether or not the action is allowed.
         */
        private void onActionClick(Staff staff, int index) {
            if (index == 0) {
                TaurusSdk.getService(StaffNavigator.class).navigateStaff(this.staffItemView.getContext(), new StaffNavCondition.Builder().setAccountId(staff.getAccountId()).setSource("17").build());
            } else if (1 == index) {
                if (StaffPhoneHelper.isPhoneVisible(staff)) {
                    // The fetched phone text is handed to onPhoneFetched, which decides between a
                    // tips dialog and a direct toast.
                    ContactActions.fetchPhone(this.staffItemView.getContext(), staff.getTenantId(), staff.getCode(), result -> onPhoneFetched(result));
                } else {
                    String phoneNumberInvalidMessage = StaffPhoneHelper.getPhoneHideMessage(staff);
                    if (!TextUtils.isEmpty(phoneNumberInvalidMessage)) {
                        this.dialog = new MyAlertDialog.Builder(this.staffItemView.getContext()).setMessage(phoneNumberInvalidMessage).setPositiveButton(TaurusManager.getApplication().getText(R.string.user_confirm), null).show();
                    }
                }
                String controlName = "Button_clk_Address_list_bt";
                TraceFacade.trackClick(ContactComplexAdapter.this.pageTag, controlName);
            } else if (2 == index) {
                if (StaffPhoneHelper.isChatVisible(staff)) {
                    ContactActions.checkStaffStatus(this.staffItemView.getContext(), staff);
                } else {
                    String currentJobInvalidMessage = StaffPhoneHelper.getChatInvalidMessage(staff);
                    if (!TextUtils.isEmpty(currentJobInvalidMessage)) {
                        this.dialog = new MyAlertDialog.Builder(this.staffItemView.getContext()).setMessage(currentJobInvalidMessage).setPositiveButton(TaurusManager.getApplication().getText(R.string.user_confirm), null).show();
                    }
                }
                String controlName = "Button_clk_Address_list_bt";
                TraceFacade.trackClick(ContactComplexAdapter.this.pageTag, controlName);
            }
        }

        private void onPhoneFetched(String result) {
            // When tips are stored, they are shown first in a dialog, and the phone result appears
            // only after the user taps the positive button. Otherwise the result is toasted
            // straight away.
            if (!TextUtils.isEmpty(this.responseTips)) {
                showTipsDialog(this.responseTips, result);
            } else {
                showMessage(result);
            }
        }

        private void showMessage(String message) {
            // The cast requires the item view's context to be an Activity.
            ToastHelper.show((Activity) this.staffItemView.getContext(), message);
        }

        private void showTipsDialog(String message, String result) {
            this.dialog = new MyAlertDialog.Builder(this.staffItemView.getContext()).setMessage(message).setPositiveButton(TaurusManager.getApplication().getText(R.string.taurus_user_know_tips), (dialogInterface, which) -> onKnowTipsClick(result, dialogInterface, which)).show();
        }

        private void onKnowTipsClick(String result, DialogInterface dialogInterface, int which) {
            showMessage(result);
        }
    }

    /**
     * Uses the raw listener type and casts every event to PersonalTipsMessage. That works because
     * the listener is registered only for that message class.
     */
    static class PersonalTipsListener implements EventListener2 {
        private final WeakReference<StaffViewHolder> ownerRef;

        @Override
        public void onMessage(Event2 event) {
            showTips((PersonalTipsMessage) event);
        }

        private PersonalTipsListener(StaffViewHolder holder) {
            this.ownerRef = new WeakReference<>(holder);
        }

        /**
         * If the holder has been collected, or the message's tips are empty, the message is
         * ignored and any tips stored earlier stay in place.
         */
        public void showTips(PersonalTipsMessage message) {
            StaffViewHolder holder = this.ownerRef.get();
            if (holder != null && !TextUtils.isEmpty(message.getResponseTips())) {
                holder.responseTips = message.getResponseTips();
            }
        }
    }

    class SpacerViewHolder extends BaseViewHolder3 {
        SpacerViewHolder(View itemView) {
            super(itemView);
            // The spacer spans the full width and is 8dp high.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(itemView.getContext(), 8.0f)));
        }
    }
}

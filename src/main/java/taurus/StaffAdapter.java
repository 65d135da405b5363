/*
 * Shows a pageable list of staff, where each row is a StaffItemView filled from a Staff model. Row
 * actions are numbered: 0 opens the staff page, 1 fetches or explains the phone number, and 2
 * opens chat or explains why chat is unavailable. Each holder registers a listener for
 * PersonalTipsMessage events and caches the response tips it carries. When a phone number arrives,
 * non-empty cached tips are shown in a confirm dialog first, and the number is shown as a toast
 * only after confirmation. Phone and chat taps are both tracked under the source passed to the
 * constructor.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage;
import com.alibaba.taurus.user.kit.adapter.BaseAdapter;
import com.alibaba.taurus.user.kit.widget.StaffItemView;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

public class StaffAdapter extends BaseAdapter<Staff, BaseAdapter.BaseViewHolder<Staff>> {

    /**
     * Starts true; isCallEnabled returns it.
     */
    private boolean callEnabled = true;
    /**
     * Sent with each phone and chat click event recorded through TraceFacade.
     */
    private String source;

    public StaffAdapter(PageableRecyclerView recyclerView, String source) {
        super(recyclerView);
        this.source = source;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    @Override
    public BaseViewHolder<Staff> createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff, parent, false);
        return new StaffViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder<Staff> holder, int position) {
        holder.bind(getItems().get(position));
    }

    class StaffViewHolder extends BaseViewHolder<Staff> {

        private StaffItemView staffView;
        private MyAlertDialog dialog;
        private String tipsText = "";

        @Override
        public void bind(Staff staff) {
            // staffView is null when the inflated root is not a StaffItemView, and binding then
            // does nothing.
            if (staffView != null) {
                staffView.setData(staff, true);
                // A setting that defaults to false can hide the call button for every row.
                if (SettingUtil.getBoolean(R.string.not_show_phone, false)) {
                    staffView.setCallVisible(false);
                }

                // Registers the holder's single listener instance, so tipsText follows the latest
                // PersonalTipsMessage event.
                TaurusSdk.addEventListener(PersonalTipsMessage.class, tipsListener);
                staffView.setOnItemClickListener(new StaffItemView.OnItemClickListener() {
                    @Override
                    public void onItemClick(Staff staff, int actionType) {
                        // Action 0 opens the staff page with the account id and a fixed source
                        // type.
                        if (actionType == 0) {
                            StaffNavCondition staffNavCondition = new StaffNavCondition.Builder().
                                    setAccountId(staff.getAccountId()).
                                    setSourceType("17").build();
                            TaurusSdk.getService(StaffNavigator.class).navigateStaff(staffView.getContext(), staffNavCondition);
                        } else if (1 == actionType) {
                            // The phone is fetched only when the helper allows it; otherwise the
                            // hide message is shown if one exists. The click is tracked in both
                            // cases.
                            if (StaffPhoneHelper.isPhoneVisible(staff)) {
                                ContactActions.fetchPhone(staffView.getContext(), staff.getTenantId(), staff.getCode(), s -> showTips(s));
                            } else if(!TextUtils.isEmpty(StaffPhoneHelper.getPhoneHideMessage(staff))) {
                                dialog = new MyAlertDialog.Builder(staffView.getContext())
                                        .setMessage(StaffPhoneHelper.getPhoneHideMessage(staff))
                                        .setPositiveButton(TaurusManager.getApplication().getText(R.string.user_confirm), null).show();
                            }

                            TraceFacade.trackClick(source, "Button_clk_Address_list_bt");
                        } else if (2 == actionType) {
                            // Chat follows the same rule: check the staff status when chat is
                            // allowed, otherwise show the non-empty reason. The click is tracked
                            // in both cases.
                            if (StaffPhoneHelper.isChatVisible(staff)) {
                                ContactActions.checkStaffStatus(staffView.getContext(), staff);
                            } else if(!TextUtils.isEmpty(StaffPhoneHelper.getChatInvalidMessage(staff))){
                                dialog = new MyAlertDialog.Builder(staffView.getContext())
                                        .setMessage(StaffPhoneHelper.getChatInvalidMessage(staff))
                                        .setPositiveButton(TaurusManager.getApplication().getText(R.string.user_confirm), null).show();
                            }

                            TraceFacade.trackClick(source, "Button_clk_Address_list_bt");
                        }
                    }

                    // Chooses between a confirm dialog and a direct toast based on the cached
                    // tips. The outer method is reached through StaffViewHolder.this because this
                    // method has the same name.
                    private void showTips(String phone) {
                        if (!TextUtils.isEmpty(tipsText)) {
                            showConfirmDialog(tipsText, phone);
                        } else {
                            StaffViewHolder.this.showTips(phone);
                        }
                    }

                });
            }
        }

        /**
         * The row view is kept only when it is a StaffItemView; the staffView null check in bind
         * depends on this.
         */
        StaffViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof StaffItemView) {
                staffView = ((StaffItemView) itemView);
            }
        }

        private void cacheResponseTips(PersonalTipsMessage personalTipsMessage) {
            // Reset first so that an event with empty tips clears tips cached earlier, and phone
            // numbers then go straight to the toast.
            tipsText = "";
            if (!TextUtils.isEmpty(personalTipsMessage.getResponseTips())) {
                tipsText = personalTipsMessage.getResponseTips();
            }
        }

        private void showTips(String phone) {
            // Casts the view's context, so rows must be hosted in an Activity context.
            ToastHelper.show((Activity) staffView.getContext(), phone);
        }

        /**
         * Confirming the dialog shows the phone toast; dismissing it any other way shows nothing.
         */
        private void showConfirmDialog(String noticeValue, String phone) {
            dialog = new MyAlertDialog.Builder(staffView.getContext())
                    .setMessage(noticeValue).setPositiveButton(TaurusManager.getApplication().getText(R.string.taurus_user_know_tips), (dialog, which) -> onConfirm(phone, dialog, which))
                    .show();
        }

        private void onConfirm(String phone, DialogInterface dialog, int which) {
            showTips(phone);
        }

        /**
         * Held in a field so that every bind registers the same instance instead of a new lambda.
         */
        private final EventListener2<PersonalTipsMessage> tipsListener = personalTipsMessage -> cacheResponseTips(personalTipsMessage);
    }
}

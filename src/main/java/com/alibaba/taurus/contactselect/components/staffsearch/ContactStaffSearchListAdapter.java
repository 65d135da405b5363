/*
 * Binds staff search results into selectable list rows and handles clicks on them. Each row's
 * status is worked out at bind time from the external params: "disable", "required", "select" or
 * "unSelect". A click in select mode updates the selected list and reports the new state through
 * OnStaffClickListener. The disable, required and selected lists are the same List objects the
 * params hold, so edits made here show up there too. setSelectedList, addDisabledStaffs,
 * setMultiChoose and setExpanded each trigger a full rebind.
 */
package com.alibaba.taurus.contactselect.components.staffsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import taurus.AppResources;
import taurus.BaseViewHolder3;
import taurus.SelectionValidator;
import taurus.SessionManager;
import taurus.TaurusManager;

public class ContactStaffSearchListAdapter extends BaseRecyclerAdapter {

    private Context context2;

    private ContactSelectExternalParams externalParams;

    /**
     * Assigned straight from externalParams without copying, so add, remove and clear here change
     * the params' own lists.
     */
    private List<String> disableStaffList;
    private List<String> requiredStaffList;
    private List<String> selectedStaffList;
    private boolean isSelectMode;
    private int maxSelectCount;
    private boolean supportMultiChoose;

    private OnStaffClickListener staffClickListener;
    private OnStaffOperateListener operateListener;

    private boolean showDetail;
    /**
     * Set only through setSelectedList, and reset to 0 when a single-choice click clears the
     * selection.
     */
    private int selectedCount;

    private boolean expandModeEnable = false;

    private boolean expanded = false;

    private boolean showProfileIcon;

    /**
     * Rebinds every row so that each one receives the new expanded flag.
     */
    public void setExpanded(boolean expanded){
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public ContactStaffSearchListAdapter(Context context, ContactSelectExternalParams externalParams, boolean showDetail) {
        super(context);
        this.context2 = context;
        this.externalParams = externalParams;
        this.disableStaffList = externalParams.disableStaffList;
        this.requiredStaffList = externalParams.requiredStaffList;
        this.selectedStaffList = externalParams.selectedStaffList;
        this.isSelectMode = externalParams.isSelectMode;
        this.maxSelectCount = externalParams.maxSelectCount;
        this.supportMultiChoose = externalParams.supportMultiChoose;
        this.expandModeEnable = externalParams.expandModeEnable;
        this.showDetail = showDetail;
        // The context must be an Activity, or this cast throws. Without extras, showProfileIcon
        // stays false; getBoolean also gives false when the key is absent.
        Bundle bundle = ((Activity) context).getIntent().getExtras();
        if (bundle != null) {
            this.showProfileIcon = bundle.getBoolean("isShowProfileIcon");
        }
    }

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        bindHolder((ContactStaffHolder) holder, position);
    }

    @Override
    public ContactStaffHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare LinearLayout; the holder adds the actual item view into it.
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        return new ContactStaffHolder(linearLayout);
    }

    public void bindHolder(ContactStaffHolder holder, int position) {
        ContactStaffModel staffModel = (ContactStaffModel) getItem2(position);
        // A null item returns early, so the row keeps whatever content it had before.
        if (staffModel == null) {
            return;
        }
        Staff staff = staffModel.getStaff();
        String status;
        // Checks run in order of precedence: disable beats required, which beats select. For
        // example, an account in both the disable and required lists shows as "disable". When
        // staff selection is off, every row is "disable".
        if (externalParams.enableSelectStaff) {
            String domainCode = staffModel.getDomainCode();
            // Once any domain is disabled, users outside the domain are disabled too, even if
            // their own domain code is not in the list.
            if (externalParams.disableDomains.contains(domainCode)
                    || (!externalParams.disableDomains.isEmpty() && staffModel.isOutDomainUser)
                    || disableStaffList.contains(String.valueOf(staffModel.getAccountId()))) {
                status = "disable";
            } else if (requiredStaffList.contains(String.valueOf(staffModel.getAccountId()))) {
                status = "required";
            } else if (selectedCount < maxSelectCount ? selectedStaffList.contains(String.valueOf(staffModel.getAccountId())) :
                    selectedStaffList.contains(String.valueOf(staffModel.getAccountId()))) {
                status = "select";
            } else {
                status = "unSelect";
            }
        } else {
            status = "disable";
        }

        holder.selectItemView.setDataFromSearch(staffModel, status, showDetail, expandModeEnable, expanded);
        holder.selectItemView.setShowSpecialAttention(staffModel.showSpecialAttention());
        holder.selectItemView.setShowProfileIcon(showProfileIcon);
        // The call, message and profile actions are wired only outside select mode.
        if (!isSelectMode) {
            holder.selectItemView.setOnItemClickListener((view, type) -> performOperate(staffModel, view, type));
        }
        holder.itemView.setOnClickListener((v) -> {
            // The position captured at bind time is what the click handler later passes to
            // notifyItemChanged.
            handleItemClick(staff, staffModel, position, v);
        });
    }

    private void performOperate(ContactStaffModel staff, View view, String type) {
        if (operateListener != null) {
            // A type that matches none of the three cases, or a missing listener, does nothing.
            switch (type) {
                case "phoneCall":
                    operateListener.onStaffOperate(view, staff, OnStaffOperateListener.OperateType.PHONE_CALL);
                    break;
                case "sendMsg":
                    operateListener.onStaffOperate(view, staff, OnStaffOperateListener.OperateType.SEND_MSG);
                    break;
                case "profile":
                    operateListener.onStaffOperate(view, staff, OnStaffOperateListener.OperateType.PROFILE);
                    break;
            }
        }
    }

    private void handleItemClick(Staff staff, ContactStaffModel staffModel, int position, View v) {
        // Stays true unless the staff is disabled or the click deselects it. A single-choice click
        // on an enabled staff therefore reports true.
        boolean selected = true;
        // In browse mode the click is only reported, always with selected true.
        if (!isSelectMode) {
            if (staffClickListener != null) {
                staffClickListener.onStaffClick(v, staff, selected);
            }
            return;
        }
        // Required staff cannot be toggled; the click is ignored and no callback fires.
        if (requiredStaffList.contains(String.valueOf(staffModel.getAccountId()))) {
            return;
        }

        // step1 : Determined whether it is multiple choice
        if (!supportMultiChoose) {
            // This runs before the limit check, so in single-choice mode the contains test below
            // is false for every staff.
            selectedStaffList.clear();
            selectedCount = 0;
        }

        // step2: check select count limit
        if (!selectedStaffList.contains(String.valueOf(staffModel.getAccountId()))
                && !isSelfAccount(staffModel.getAccountId())
                && SelectionValidator.isCountExceeded(v.getContext(), 1)) {
            SelectionValidator.showSelectLimitTips(v.getContext());
            return;
        }

        // A disabled staff gets a toast and is reported as not selected; the list is left as it
        // was.
        if (disableStaffList.contains(String.valueOf(staffModel.getAccountId()))) {
            selected = false;
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources.StringResource.contact_disable_tip));
        } else if (supportMultiChoose) {
            // multi choose
            if (selectedStaffList.contains(String.valueOf(staffModel.getAccountId()))) {
                selectedStaffList.remove(String.valueOf(staffModel.getAccountId()));
                selected = false;
            } else {
                selectedStaffList.add(String.valueOf(staffModel.getAccountId()));
            }
            // Only this row is redrawn. In single-choice mode no redraw happens here.
            notifyItemChanged(position);
        }
        if (staffClickListener != null) {
            staffClickListener.onStaffClick(v, staff, selected);
        }
    }

    private boolean isSelfAccount(String accountId) {
        // True only in the MESSAGE_FORWARD scene when the account id equals the signed-in user's
        // id.
        return "MESSAGE_FORWARD".equals(externalParams.selectScene) &&
                SessionManager.getInstance().getUserId().equals(accountId);
    }
    public void setSelectedList(List<String> staffs, int count) {
        this.selectedCount = count;
        // The contents are replaced in place, so the list shared with the params stays the same
        // object.
        selectedStaffList.clear();
        selectedStaffList.addAll(staffs);
        notifyDataSetChanged();
    }

    public void addDisabledStaffs(List<String> disabledStaffs) {
        if (disabledStaffs != null) {
            for (int i = 0; i < disabledStaffs.size(); i++) {
                // Skips ids that are already disabled, so no duplicates are added. A null argument
                // still triggers the rebind.
                if(disableStaffList.contains(disabledStaffs.get(i))){
                    continue;
                }
                disableStaffList.add(disabledStaffs.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setOnStaffClickListener(OnStaffClickListener staffClickListener) {
        this.staffClickListener = staffClickListener;
    }

    public void setOnStaffOperateListener(OnStaffOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setMultiChoose(boolean selectable) {
        // Rebinding updates status and click handling, but holders that already exist keep the
        // show type their constructor gave them.
        supportMultiChoose = selectable;
        notifyDataSetChanged();
    }

    public interface OnStaffClickListener {
        /**
         * needReturn receives the selected flag computed by the adapter.
         */
        void onStaffClick(View view, Staff staff, boolean needReturn);
    }

    public interface OnStaffOperateListener {
        @interface OperateType {
            int PHONE_CALL = 0;
            int SEND_MSG = 1;
            int PROFILE = 2;
        }

        void onStaffOperate(View view, ContactStaffModel staffModel, int operateType);
    }

    class ContactStaffHolder extends BaseViewHolder3 {
        ContactStaffSelectItemView selectItemView;

        ContactStaffHolder(View itemView) {
            super(itemView);
            selectItemView = new ContactStaffSelectItemView(itemView.getContext());
            // Read from the adapter fields when the holder is created: select mode with
            // multi-choose gives 6, select mode without it gives 5, and any other case gives 1.
            selectItemView.setShowType(isSelectMode ? supportMultiChoose ? 6 : 5 : 1);
            ((LinearLayout) itemView).addView(selectItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

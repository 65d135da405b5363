/*
 * Wires a recommended-staff list view to the selection state that this component shares with the
 * rest of the contact picker. Tapping a staff entry either finishes at once with that single
 * contact, or adds it to or removes it from the shared selection, depending on the observed
 * multi-select mode. Each tap is followed by a transfer event for the staff. The view and
 * presenter are created in the constructor and returned by getView and getPresenter. Mount and
 * unmount only defer to the base class. setContactSelectModeMultiData keeps the list's checkbox
 * mode in step with the mode LiveData.
 */
package com.alibaba.taurus.contactselect.components.home.recommend;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;

import java.util.Collections;
import java.util.List;

import taurus.ItemData;
import taurus.RecommendListView;
import taurus.TaurusLogger;

public class RecommendListComponent extends BaseContactComponent<RecommendListView, RecommendListPresenter> {
    private RecommendListView contactStaffListView;
    private RecommendListPresenter contactStaffListPresenter;

    public RecommendListComponent(Activity activity) {
        super(activity);
        contactStaffListView = new RecommendListView(activity);
        contactStaffListPresenter = new RecommendListPresenter(activity);
        // Runs after the view is built, because it installs the click listener on that view.
        initData(activity);
    }

    /**
     * 初始化视图和事件处理
     */
    private void initData(Context context) {
        // Read once at construction, so the listener keeps this value even if the parameters
        // change later. When it is false, taps are traced but have no other effect.
        boolean enableSelectStaff = mSelectExternalParams.enableSelectStaff;
        contactStaffListView.setStaffClickListener((view, model, isChecked) -> {
            ContactSelectTraceUtils.logEvent("SelectUser_Contact");
            if (enableSelectStaff) {
                if (isChecked) {
                    // Single-select mode: a checked tap ends the selection immediately with a
                    // one-item list, and the shared selection is not touched.
                    if (!mContactSelectMultiModeModel.getModel().getValue()) {
                        //点了单选
                        TaurusLogger.error("ContactSelect", "onStaffClick", "单选模式");
                        ItemData<List<ContactSelectModel>> itemData = new ItemData<>("EVENT_SELECT_FINISH");
                        itemData.data = Collections.singletonList(new ContactSelectModel(model));
                        dispatchEvent(itemData);
                    } else {
                        // Multi-select mode: a checked tap adds the staff to the shared selection,
                        // which the presenter observes to update the checked states in the list.
                        mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(model));
                    }
                } else {
                    // Unchecking removes the staff in either mode.
                    mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(model));
                }
                // Sent after every tap while selection is enabled. In single-select mode it
                // follows EVENT_SELECT_FINISH, so the order is finish, then transfer.
                ItemData<Staff> itemData = new ItemData<>("EVENT_TRANSFER_STAFF_CLICK");
                itemData.data = model;
                dispatchEvent(itemData);
            }
        });
    }

    @Override
    public void onComponentMounted(Context context, Bundle savedInstance) {
        super.onComponentMounted(context, savedInstance);
    }

    @Override
    public void onComponentUnMounted(Context context) {
        super.onComponentUnMounted(context);
    }

    @Override
    public RecommendListView getView() {
        return contactStaffListView;
    }

    @Override
    public RecommendListPresenter getPresenter() {
        return contactStaffListPresenter;
    }

    public void setContactSelectModeMultiData(LifecycleOwner lifecycleOwner, ContactSelectModeMultiViewModel model) {
        if (model != null) {
            // A null mode counts as single-select, because only a non-null true enables
            // multi-select.
            model.getModel().observe(lifecycleOwner, mode -> contactStaffListView.setSelectMode(mode != null && mode));
        }
    }
}

/*
 * Turns taps in a staff list into selection changes and dispatched events. The constructor builds
 * the view and the presenter, then installs the tap listener. The listener uses inherited state:
 * the external params, the multi-mode model and the shared selection view model.
 * setContactSelectModeMultiData keeps the adapter's checkable state in step with a
 * lifecycle-observed multi-mode flag.
 */
package com.alibaba.taurus.contactselect.components.stafflist;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;

import java.util.Collections;
import java.util.List;

import taurus.ItemData;
import taurus.StaffDepartmentView;
import taurus.TaurusLogger;

public class ContactStaffListComponent extends BaseContactComponent<StaffDepartmentView, ContactStaffListPresenter> {

    private ContactStaffListPresenter contactStaffListPresenter;
    private StaffDepartmentView contactStaffListView;

    public ContactStaffListComponent(Activity contextImpl) {
        super(contextImpl);
        contactStaffListView = new StaffDepartmentView(contextImpl);
        contactStaffListPresenter = new ContactStaffListPresenter(contextImpl);
        initData(contextImpl);
    }

    private void initData(Context context) {
        // The flag is copied into a local once, at construction, so the listener keeps using that
        // snapshot even if the params object changes later.
        boolean enableSelectStaff = mSelectExternalParams.enableSelectStaff;
        contactStaffListView.setStaffClickListener((view, staff, model) -> {
            if (!enableSelectStaff) {
                return;
            }
            // A true third argument means the staff was checked. In multi-select mode it is added
            // to the shared selection. Otherwise single-select ends at once, with a finish event
            // carrying a one-element list.
            if (model) {
                if (mContactSelectMultiModeModel.getModel().isEnabled()) {
                    mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
                }else {
                    TaurusLogger.error("ContactSelect", "onStaffClick", "单选模式");
                    ItemData<List<ContactSelectModel>> itemData = new ItemData<>("EVENT_SELECT_FINISH");
                    itemData.data = Collections.singletonList(new ContactSelectModel(staff));
                    dispatchEvent(itemData);
                }
            } else {
                // Removal builds a fresh ContactSelectModel, so ContactSelectModel equality
                // decides which stored entry goes.
                mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
            }

            // This runs after every handled tap, checked or unchecked. In single-select it
            // therefore follows the finish event.
            ItemData<Staff> itemData = new ItemData<>("EVENT_TRANSFER_STAFF_CLICK");
            itemData.data = staff;
            dispatchEvent(itemData);
        });
    }

    @Override
    public void onComponentMounted(Context context, Bundle data) {
        super.onComponentMounted(context, data);
    }

    @Override
    public void onComponentUnMounted(Context context) {
        super.onComponentUnMounted(context);
    }

    @Override
    public StaffDepartmentView getView() {
        return contactStaffListView;
    }

    @Override
    public ContactStaffListPresenter getPresenter() {
        return contactStaffListPresenter;
    }

    public void setContactSelectModeMultiData(LifecycleOwner lifecycleOwner, ContactSelectModeMultiViewModel viewModel) {
        if (viewModel != null) {
            // A null LiveData value is treated as not selectable.
            viewModel.getModel().observe(lifecycleOwner, aBoolean -> contactStaffListView.setAdapterSelectable(aBoolean != null && aBoolean));
        }
    }
}

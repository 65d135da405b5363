/*
 * Wires a staff list view and its presenter into one contact-selection component and turns taps on
 * staff rows into selection changes and events. The constructor builds the view and the presenter,
 * then installs a tap listener on the view. When staff selection is enabled, that listener adds
 * the tapped staff to the shared selection in multi mode. In single mode it ends selection at once
 * with a one-item list. A deselect removes the staff, and every handled tap then dispatches a
 * staff-click event. setContactSelectModeMultiData keeps the view's multi-select flag in step with
 * a live multi-mode value.
 */
package com.alibaba.taurus.contactselect.components.userlist;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;

import java.util.Collections;

import taurus.CommonUserListView;
import taurus.ItemData;
import taurus.TaurusLogger;

public class CommonUserListComponent extends BaseContactComponent<CommonUserListView, CommonUserListPresenter> {

    private CommonUserListView contactStaffListView;
    private CommonUserListPresenter contactStaffListPresenter;

    public CommonUserListComponent(Activity activity) {
        super(activity);
        contactStaffListView = new CommonUserListView(activity);
        contactStaffListPresenter = new CommonUserListPresenter(activity);
        // initData must run after the view exists, because it registers its listener on
        // contactStaffListView.
        initData(activity);
    }

    private void initData(Context context) {
        // The flag is read once into a local and captured by the listener, so later changes to
        // mSelectExternalParams do not affect taps already wired here.
        boolean enableSelectStaff = mSelectExternalParams.enableSelectStaff;
        contactStaffListView.setStaffListener((view, staff, isSelect) -> {
            if (enableSelectStaff) {

                if (isSelect) {
                    // In multi mode the staff only joins the shared selection; observers of that
                    // selection (such as the presenter) refresh the list and the select-all state.
                    if (mContactSelectMultiModeModel.getModel().isEnabled()) {
                        mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
                    }else{
                        // Single mode does not touch the shared selection: it logs and dispatches
                        // EVENT_SELECT_FINISH carrying a singleton list, which is built with
                        // Collections.singletonList and so cannot be changed.
                        TaurusLogger.error("ContactSelect","onStaffClick","单选模式");
                        ItemData eventSelectFinish = new ItemData<>("EVENT_SELECT_FINISH");
                        eventSelectFinish.data = Collections.singletonList(new ContactSelectModel(staff));
                        dispatchEvent(eventSelectFinish);
                    }
                } else {
                    mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
                }

                // This runs for select and deselect alike, including the single-mode finish path,
                // so EVENT_TRANSFER_STAFF_CLICK always follows a handled tap.
                ItemData itemData = new ItemData<>("EVENT_TRANSFER_STAFF_CLICK");
                itemData.data = staff;
                dispatchEvent(itemData);
            }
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
    public CommonUserListView getView() {
        return contactStaffListView;
    }

    @Override
    public CommonUserListPresenter getPresenter() {
        return contactStaffListPresenter;
    }

    public void setContactSelectModeMultiData(LifecycleOwner lifecycleOwner, ContactSelectModeMultiViewModel contactSelectModeMultiViewModel){
        if (contactSelectModeMultiViewModel != null){
            // The observer is bound to lifecycleOwner, so updates stop once that owner is
            // destroyed; a null view model leaves the view's mode untouched.
            contactSelectModeMultiViewModel.getModel().observe(lifecycleOwner,isMulti -> {
                // A null value counts as single-select, so the view never receives a null flag.
                contactStaffListView.setMultiSelect(isMulti !=null && isMulti);
            });
        }
    }
}

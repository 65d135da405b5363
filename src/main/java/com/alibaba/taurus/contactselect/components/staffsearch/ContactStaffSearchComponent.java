/*
 * Wires a staff search view and its presenter into the contact component and turns staff clicks
 * into selection changes and events. The constructor builds the view, then the presenter, and then
 * attaches the click listener in initView. In select mode, when staff selection is enabled, a
 * click adds or removes the contact in the shared select view model and then dispatches
 * EVENT_TRANSFER_STAFF_CLICK. Outside that case it only dispatches EVENT_STAFF_CLICK. The
 * multi-mode view model decides two things: whether rows are selectable, and whether picking a
 * contact finishes the selection at once.
 */
package com.alibaba.taurus.contactselect.components.staffsearch;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;

import taurus.AppResources;
import taurus.ContactStaffSearchView;
import taurus.ItemData;

public class ContactStaffSearchComponent extends BaseContactComponent<ContactStaffSearchView, ContactStaffSearchPresenter> {

    private ContactStaffSearchView contactStaffSearchView;
    private ContactStaffSearchPresenter contactStaffSearchPresenter;

    /**
     * Read once while the object is built, and passed to the view below. Later changes to the
     * params do not reach this flag.
     */
    private boolean isSelectMode = mSelectExternalParams.isSelectMode;

    public ContactStaffSearchComponent(Context context) {
        super(context);
        contactStaffSearchView = new ContactStaffSearchView(context, isSelectMode);
        contactStaffSearchPresenter = new ContactStaffSearchPresenter();
        initView();
    }

    private void initView() {
        contactStaffSearchView.setStaffClickListener((view, staff, isSelected) -> {
            if (isSelectMode && mSelectExternalParams.enableSelectStaff) {
                // A null staff or account gives an empty domain code, so the disabled-domain
                // lookup runs without a null check.
                String domainCode = (staff != null && staff.account != null ? staff.account.domainCode : "");
                if (mSelectExternalParams.disableDomains.contains(domainCode)) {
                    // A staff from a disabled domain only gets a toast; the selection is left
                    // unchanged and no event is sent.
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(AppResources.StringResource.contact_select_disable_domain_select_tips));
                    return;
                }
                if (isSelected) {
                    // step1 : Determined whether it is multiple selection
                    if (!mSelectExternalParams.supportMultiChoose) {
                        // In single-choice mode the earlier pick is dropped, so the contact added
                        // next becomes the only one.
                        mContactSelectViewModel.getContactSelectData().clear();
                    }
                    // step2: Add contact select
                    mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
                    // When multi-select mode is off, one pick ends the flow: the whole current
                    // selection goes out as EVENT_SELECT_FINISH.
                    if (!mContactSelectMultiModeModel.getModel().isEnabled()) {
                        ItemData event = new ItemData<>("EVENT_SELECT_FINISH");
                        event.data = mContactSelectViewModel.getContactSelectData().getValue();
                        dispatchEvent(event);
                    }
                } else {
                    mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
                }
                // Sent after both an add and a remove, so listeners hear about every toggle.
                ItemData event = new ItemData<>("EVENT_TRANSFER_STAFF_CLICK");
                event.data = staff;
                dispatchEvent(event);
            } else {
                ItemData event = new ItemData<>("EVENT_STAFF_CLICK");
                event.data = staff;
                dispatchEvent(event);
            }
        });
    }


    @Override
    public ContactStaffSearchView getView() {
        return contactStaffSearchView;
    }

    @Override
    public ContactStaffSearchPresenter getPresenter() {
        return contactStaffSearchPresenter;
    }

    public void setContactSelectModeMultiData(LifecycleOwner lifecycleOwner, ContactSelectModeMultiViewModel model) {
        model.getModel().observe(lifecycleOwner, selectMode -> {
            // A null mode value is treated as false, which makes the rows non-selectable.
            contactStaffSearchView.setSelectable((selectMode != null && selectMode));
        });
    }

}

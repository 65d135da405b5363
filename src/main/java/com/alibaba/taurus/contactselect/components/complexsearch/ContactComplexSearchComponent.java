/*
 * Turns clicks on combined contact search results into selection changes and events for the
 * surrounding contact picker. The constructor reads the shared selection view model, the
 * multi-select view model and the external parameters from the launching intent. It then builds
 * the view and presenter and registers one click listener. That listener decides, from the select
 * mode, select type and domain rules, whether a clicked row opens an organization, is refused with
 * a toast, ends a single pick or toggles membership in the shared selection.
 */
package com.alibaba.taurus.contactselect.components.complexsearch;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import taurus.AppResources3;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectUtils;
import taurus.ItemData;

public class ContactComplexSearchComponent extends BaseContactComponent<ContactComplexSearchView, ContactComplexSearchPresenter> {

    /**
     * Shared selection state looked up by the id passed in the intent; the listener adds and
     * removes picked contacts here.
     */
    private ContactSelectViewModel contactSelectViewModel;
    /**
     * Its model's enabled flag decides whether a checked row ends the pick or joins a
     * multi-selection.
     */
    private ContactSelectModeMultiViewModel selectModeMultiViewModel;
    /**
     * Read in initData before initView registers the listener, which dereferences it on every
     * click.
     */
    private ContactSelectExternalParams selectExternalParams;
    private ContactComplexSearchView contactComplexSearchView;
    private ContactComplexSearchPresenter contactComplexSearchPresenter;

    /**
     * The order matters: initData must fill the fields before initView installs a listener that
     * reads them.
     */
    public ContactComplexSearchComponent(Activity activity) {
        super(activity);
        initData(activity);
        contactComplexSearchView = new ContactComplexSearchView(activity);
        contactComplexSearchPresenter = new ContactComplexSearchPresenter();
        initView();
    }

    private void initData(Activity activity) {
        // Intent extras carry only ids; the live view models are fetched from the process-wide
        // ContactSelectDataStore.
        String viewModelId = activity.getIntent().getStringExtra("contactSelectViewModel");
        contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(viewModelId);

        String multiSelectModeVmId = activity.getIntent().getStringExtra("selectSupportMultiViewModel");
        selectModeMultiViewModel = ContactSelectDataStore.getInstance().getMultiViewModel(multiSelectModeVmId);

        selectExternalParams = (ContactSelectExternalParams) activity.getIntent().getSerializableExtra("contactSelectExternalParams");
    }

    private void initView() {
        contactComplexSearchView.setOnItemClickListener((view, model, isChecked) -> {
            // Outside select mode, rows are only navigable: organizations dispatch a click event
            // and every other row is ignored.
            if (selectExternalParams.isSelectMode) {
                // With select type 1, organizations fall through to normal selection unless
                // enableSelectOrg is false. For example, enableSelectOrg true and an organization
                // row checked in multi mode gets added to the selection.
                if (selectExternalParams.selectType == 1) {
                    if (!(selectExternalParams.enableSelectOrg) && model.getOrganization() != null) {
                        //disable select, but enable click
                        if (!(selectExternalParams.enableSelectOrg) && model.getOrganization() != null) {
                            //disable select, but enable click
                            ItemData event = new ItemData<>("EVENT_ORGANIZATION_CLICK");
                            // The organization is dispatched as a navigation event and the row is
                            // not selected.
                            event.data = model.getOrganization();
                            dispatchEvent(event);
                        }
                        return;
                    }
                } else {
                    // In any other select type, an organization row is never selectable and always
                    // navigates.
                    if (model.getOrganization() != null) {
                        ItemData event = new ItemData<>("EVENT_ORGANIZATION_CLICK");
                        event.data = model.getOrganization();
                        dispatchEvent(event);
                        return;
                    }
                }
                // The domain comes from the selection object first, and from the conversation's
                // interconnect domain only when that is empty.
                String domainCode = "";
                if (model.getContactSelectObject() != null) {
                    domainCode = model.getContactSelectObject().getDomainCode();
                }

                if (TextUtils.isEmpty(domainCode) && model.getConversation() != null) {
                    domainCode = ContactSelectUtils.getInterconnectDomain(model.getConversation());
                }

                // Rows whose domain the caller listed in disableDomains are refused with a toast
                // and change no selection.
                if (selectExternalParams.disableDomains.contains(domainCode)) {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(AppResources3.StringResource.contact_select_disable_domain_select_tips));
                    return;
                }

                if (isChecked) {
                    // Single-pick mode replaces the whole selection with this row and ends at once
                    // with EVENT_SELECT_FINISH, skipping the staff click event below.
                    if (!selectModeMultiViewModel.getModel().isEnabled()) {// not multiSelectable
                        contactSelectViewModel.getContactSelectData().clear();
                        contactSelectViewModel.getContactSelectData().addContact(model);
                        ItemData event = new ItemData<>("EVENT_SELECT_FINISH");
                        event.data = contactSelectViewModel.getContactSelectData().getValue();
                        dispatchEvent(event);
                        return;
                    }
                    // In multi mode, checking appends and unchecking removes; both then report the
                    // row via EVENT_TRANSFER_STAFF_CLICK.
                    contactSelectViewModel.getContactSelectData().addContact(model);
                } else {
                    contactSelectViewModel.getContactSelectData().removeContact(model);
                }

                ItemData<ContactSelectModel> staffClick = new ItemData<>("EVENT_TRANSFER_STAFF_CLICK");
                staffClick.data = model;
                dispatchEvent(staffClick);
            } else {
                if (model.getOrganization() != null) {
                    //enable click
                    ItemData event = new ItemData<>("EVENT_ORGANIZATION_CLICK");
                    event.data = model.getOrganization();
                    dispatchEvent(event);
                }
            }
        });
    }

    @Override
    public ContactComplexSearchView getView() {
        return contactComplexSearchView;
    }

    @Override
    public ContactComplexSearchPresenter getPresenter() {
        return contactComplexSearchPresenter;
    }
}

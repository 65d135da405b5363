/*
 * Wires up the contact search screen. It builds the view and a presenter whose search mode comes
 * from the launching intent's "searchType" extra. It then turns clicks on result items into
 * changes to the shared selection. In multi-choice mode a click adds or removes the contact;
 * otherwise it adds the contact and dispatches a finish event that carries the whole selection.
 */
package com.alibaba.taurus.contactselect.components.contactsearch;

import android.app.Activity;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import taurus.ContactSearchView;
import taurus.ItemData;

public class ContactSearchComponent extends BaseContactComponent<ContactSearchView, ContactSearchPresenter> {
    private ContactSearchView mContactSearchView;
    private ContactSearchPresenter mContactSearchPresenter;

    public ContactSearchComponent(Activity activity) {
        super(activity);
        mContactSearchView = new ContactSearchView(activity);
        String searchType = activity.getIntent().getExtras().getString("searchType");
        // A missing extra falls back to contact search.
        if (searchType == null) {
            searchType = ContactSearchModel.SearchType.CONTACT;
        }
        mContactSearchPresenter = new ContactSearchPresenter(activity, searchType);
    }

    @Override
    public ContactSearchView getView() {
        return mContactSearchView;
    }

    @Override
    public ContactSearchPresenter getPresenter() {
        return mContactSearchPresenter;
    }

    @Override
    public boolean handleEvent(ItemData event) {
        if ("EVENT_MY_CONTACT_ITEM_CLICK".equals(event.tag)) {
            ContactSelectModel contactModel = (ContactSelectModel) event.data;
            // event.selected tells whether the click checked or unchecked the item, and picks add
            // or remove on the shared selection.
            if (mSelectExternalParams.supportMultiChoose) {
                if (event.selected) {
                    mContactSelectViewModel.getContactSelectData().addContact(contactModel);
                } else {
                    mContactSelectViewModel.getContactSelectData().removeContact(contactModel);
                }
            } else {
                // Single choice: the clicked contact is added first, so the finish event's data is
                // the current selection list including it.
                ItemData itemData = new ItemData<>("EVENT_SELECT_FINISH");
                mContactSelectViewModel.getContactSelectData().addContact((ContactSelectModel) event.data);
                itemData.data = mContactSelectViewModel.getContactSelectData().getValue();
                dispatchEvent(itemData);
            }
        }
        // Every event, handled here or not, is also passed on to the base component.
        return super.handleEvent(event);
    }
}

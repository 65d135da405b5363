/*
 * Pairs a ContactListView with a new SelectGroupContactListPresenter and returns both through
 * getView and getPresenter.
 */
package com.alibaba.taurus.contactselect.components.selectgroupcontactlist;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.ContactListView;
import taurus.ItemData;

public class SelectGroupContactListComponent extends BaseComponent<ContactListView, SelectGroupContactListPresenter> {
    private ContactListView mySelectGroupContactListView;
    private SelectGroupContactListPresenter mySelectGroupContactListPresenter;

    public SelectGroupContactListComponent(Activity activity) {
        // Each click on a list item wraps the callback's second argument, the selected set, in an
        // "EVENT_MY_CONTACT_CLICK" event and dispatches it to the parent.
        mySelectGroupContactListView = new ContactListView(activity, (i, v) -> {
            ItemData data = new ItemData<>("EVENT_MY_CONTACT_CLICK");
            data.data = v;
            dispatchEvent(data);

        });
        mySelectGroupContactListPresenter = new SelectGroupContactListPresenter();
    }

    @Override
    public ContactListView getView() {
        return mySelectGroupContactListView;
    }

    @Override
    public SelectGroupContactListPresenter getPresenter() {
        return mySelectGroupContactListPresenter;
    }

}

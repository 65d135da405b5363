/*
 * Connects a contact list view to its presenter inside the contact-select flow and reacts to taps
 * on contact rows. The constructor subscribes the view to the shared selection data, so each
 * change to the selection is pushed into the list's selected state. A row click does one of three
 * things: it edits that selection, it finishes single-choice selection by dispatching the result,
 * or, outside select mode, it opens the tapped user's profile. A resume event restarts the
 * presenter from the activity's intent extras without its loading indicator.
 */
package com.alibaba.taurus.contactselect.components.mycontactslist;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import taurus.ItemData;
import taurus.MyContactListView;
import taurus.Router;

public class MyContactListComponent extends BaseContactComponent<MyContactListView, MyContactListComponentPresenter> {

    private MyContactListComponentPresenter myContactListComponentPresenter;
    private MyContactListView myContactListComponentView;

    public MyContactListComponent(Activity context) {
        super(context);
        myContactListComponentView = new MyContactListView(context);
        myContactListComponentPresenter = new MyContactListComponentPresenter();
        // The cast needs the activity to implement LifecycleOwner; any other Activity makes the
        // constructor throw ClassCastException.
        mContactSelectViewModel.getContactSelectData().observe((LifecycleOwner) context, contactSelectModels -> {
            myContactListComponentView.setSelectedContacts(contactSelectModels);
        });
    }

    @Override
    public MyContactListView getView() {
        return myContactListComponentView;
    }

    @Override
    public MyContactListComponentPresenter getPresenter() {
        return myContactListComponentPresenter;
    }

    @Override
    public boolean handleEvent(ItemData d) {
        String tag = d.tag;
        // Switching on a String throws NullPointerException when the tag is null; tags other than
        // the row click fall straight through to the base handler.
        switch (tag) {
            case "EVENT_MY_CONTACT_ITEM_CLICK":
                if (mSelectExternalParams.isSelectMode) {
                    // With multi-choice on, the row's own selected flag decides between adding and
                    // removing, so the same contact toggles on repeated taps.
                    if (mSelectExternalParams.supportMultiChoose) {
                        if (d.selected) {
                            mContactSelectViewModel.getContactSelectData().addContact((ContactSelectModel) d.data);
                        } else {
                            mContactSelectViewModel.getContactSelectData().removeContact((ContactSelectModel) d.data);
                        }
                    } else {
                        ItemData event = new ItemData("EVENT_SELECT_FINISH");
                        // The contact is added before the selection value is read, so the finish
                        // event carries the tapped contact along with anything already selected.
                        mContactSelectViewModel.getContactSelectData().addContact((ContactSelectModel) d.data);
                        event.data = mContactSelectViewModel.getContactSelectData().getValue();
                        dispatchEvent(event);
                    }
                } else {
                    ContactSelectModel model = (ContactSelectModel) d.data;
                    // Outside select mode, tapping a row without a contact model or with an empty
                    // user id does nothing.
                    if (model.getContactModel() != null && !TextUtils.isEmpty(model.getContactModel().getUserId())) {
                        Router.getInstance().build("/user/profile.html").withString("staffId", model.getContactModel().getUserId())
                                .navigation();
                    }
                }
                break;
        }
        // Every event, handled here or not, is also passed on to the base class, and its result is
        // returned.
        return super.handleEvent(d);
    }

    @Override
    public void onReceiveEvent(ItemData eventData) {
        switch (eventData.tag) {
            case "onResume":
                Bundle bundle = mActivity.getIntent().getExtras();
                // Setting this flag to false makes the presenter's onStart skip showLoading, so a
                // resume reloads without a loading indicator.
                bundle.putBoolean("showLoadingDialog", false);
                getPresenter().onStart(bundle);
                break;
        }
    }
}

package com.alibaba.taurus.contactselect.components.mycontacts;

import android.app.Activity;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;

/**
 * The "my contacts" entry of the contact home: a row that opens the my contacts list and, when
 * asked to, shows how many contact applies are still unread.
 */
public class MyContactsComponent extends BaseContactComponent<MyContactsView, MyContactsPresenter> {

    private final MyContactsView myContactsView;
    private final MyContactsPresenter myContactsPresenter;

    public MyContactsComponent(Activity activity) {
        super(activity);
        myContactsView = new MyContactsView(activity);
        myContactsPresenter = new MyContactsPresenter();
    }

    /** With true, the presenter loads the unread apply count whenever it starts. */
    public void setShowUnread(boolean showUnread) {
        myContactsPresenter.setShowUnread(showUnread);
    }

    @Override
    public MyContactsView getView() {
        return myContactsView;
    }

    @Override
    public MyContactsPresenter getPresenter() {
        return myContactsPresenter;
    }
}

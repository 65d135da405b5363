package com.alibaba.taurus.contactselect.components.linelist;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

/**
 * The list of the user's other organisations (strip lines, or cooperation organisations) in the
 * contact select flow. Tapping one sends "EVENT_LINE_CLICK" with the organisation.
 */
public class ContactLineListComponent extends BaseComponent<ContactLineListView, ContactLineListPresenter> {

    private final ContactLineListView mLineListView;
    private final ContactLineListPresenter mLineListPresenter;

    /**
     * @param cooperation true lists the cooperation organisations, false the strip lines
     */
    public ContactLineListComponent(Activity context, boolean cooperation) {
        super();
        mLineListView = new ContactLineListView(context, cooperation);
        mLineListPresenter = new ContactLineListPresenter(cooperation);
    }

    @Override
    public ContactLineListView getView() {
        return mLineListView;
    }

    @Override
    public ContactLineListPresenter getPresenter() {
        return mLineListPresenter;
    }
}

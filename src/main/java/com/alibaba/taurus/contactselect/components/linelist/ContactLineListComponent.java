package com.alibaba.taurus.contactselect.components.linelist;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.OrganizationLineListView;

/**
 * The list of the user's strip-line organisations in the contact select flow, shown by
 * OrganizationLineListView. Tapping one sends "EVENT_LINE_CLICK" with the organisation.
 */
public class ContactLineListComponent extends BaseComponent<OrganizationLineListView, ContactLineListPresenter> {

    private final OrganizationLineListView mLineListView;
    private final ContactLineListPresenter mLineListPresenter;

    /**
     * @param embedded true shows the list inside the contact home (its first organisation and an
     *                 "other lines" row), false as the whole page
     */
    public ContactLineListComponent(Activity context, boolean embedded) {
        super();
        mLineListView = new OrganizationLineListView(context, embedded);
        mLineListPresenter = new ContactLineListPresenter(false);
        mLineListView.setOnOrganizationClickListener(organization -> mLineListPresenter.onLineClick(organization));
    }

    @Override
    public OrganizationLineListView getView() {
        return mLineListView;
    }

    @Override
    public ContactLineListPresenter getPresenter() {
        return mLineListPresenter;
    }
}

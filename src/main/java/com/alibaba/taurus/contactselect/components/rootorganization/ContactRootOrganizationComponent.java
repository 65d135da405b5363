package com.alibaba.taurus.contactselect.components.rootorganization;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

/**
 * The root organisation row of the contact select home and global pages. A tap goes up as
 * EVENT_ROOT_ORGANIZATION_CLICK, and the loaded root as EVENT_ROOT_ORGANIZATION_GOT.
 */
public class ContactRootOrganizationComponent extends BaseComponent<ContactRootOrganizationView, ContactRootOrganizationPresenter> {

    private final ContactRootOrganizationView mRootOrganizationView;
    private final ContactRootOrganizationPresenter mRootOrganizationPresenter;

    public ContactRootOrganizationComponent(Activity context) {
        super();
        mRootOrganizationView = new ContactRootOrganizationView(context);
        mRootOrganizationPresenter = new ContactRootOrganizationPresenter(context);
    }

    @Override
    public ContactRootOrganizationView getView() {
        return mRootOrganizationView;
    }

    @Override
    public ContactRootOrganizationPresenter getPresenter() {
        return mRootOrganizationPresenter;
    }
}

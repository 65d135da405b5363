/*
 * Pairs an organization list view with its presenter and hands both out through getView and
 * getPresenter. The mount and unmount hooks only delegate to the base component.
 */
package com.alibaba.taurus.contactselect.components.orglist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.OrganizationListView;

public class ContactOrganizationListComponent extends BaseComponent<OrganizationListView, ContactOrganizationListPresenter> {

    private ContactOrganizationListPresenter mOrgListPresenter;
    private OrganizationListView mOrgListView;

    /**
     * Both objects are created once here, so getView and getPresenter return the same instances
     * for the component's whole lifetime.
     */
    public ContactOrganizationListComponent(Activity context) {
        super();
        mOrgListView = new OrganizationListView(context);
        mOrgListPresenter = new ContactOrganizationListPresenter();
    }

    @Override
    public void onComponentMounted(Context context, Bundle bundle) {
        super.onComponentMounted(context, bundle);
    }

    @Override
    public void onComponentUnMounted(Context context) {
        super.onComponentUnMounted(context);
    }

    @Override
    public OrganizationListView getView() {
        return mOrgListView;
    }

    @Override
    public ContactOrganizationListPresenter getPresenter() {
        return mOrgListPresenter;
    }
}

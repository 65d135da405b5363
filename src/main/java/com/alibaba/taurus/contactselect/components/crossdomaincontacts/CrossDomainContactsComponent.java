package com.alibaba.taurus.contactselect.components.crossdomaincontacts;

import android.app.Activity;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import taurus.CrossDomainContactsView;

/**
 * The cross-domain entry of the my contacts page: the list of contact domains the user can pick
 * from. A tap on a domain goes up as EVENT_CROSS_DOMAIN_ITEM_CLICK.
 */
public class CrossDomainContactsComponent extends BaseContactComponent<CrossDomainContactsView, CrossDomainContactsComponentPresenter> {

    private final CrossDomainContactsView crossDomainContactsView;
    private final CrossDomainContactsComponentPresenter crossDomainContactsPresenter;

    public CrossDomainContactsComponent(Activity activity) {
        super(activity);
        crossDomainContactsView = new CrossDomainContactsView(activity);
        crossDomainContactsPresenter = new CrossDomainContactsComponentPresenter();
    }

    @Override
    public CrossDomainContactsView getView() {
        return crossDomainContactsView;
    }

    @Override
    public CrossDomainContactsComponentPresenter getPresenter() {
        return crossDomainContactsPresenter;
    }
}

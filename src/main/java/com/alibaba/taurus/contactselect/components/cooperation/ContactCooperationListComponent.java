package com.alibaba.taurus.contactselect.components.cooperation;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.CooperationListView;
import taurus.ItemData;

/**
 * The cooperating organisations of the contact select home and global pages. Tapping one sends
 * "EVENT_COOPERATION_CLICK" with the organisation.
 */
public class ContactCooperationListComponent extends BaseComponent<CooperationListView, ContactCooperationListPresenter> {

    private final CooperationListView mCooperationListView;
    private final ContactCooperationListPresenter mCooperationListPresenter;

    /**
     * @param compact true shows only the first organisation and an "other" row, false the whole
     *                paged list
     */
    public ContactCooperationListComponent(Activity context, boolean compact) {
        super();
        mCooperationListView = new CooperationListView(context, compact);
        mCooperationListPresenter = new ContactCooperationListPresenter();
        mCooperationListView.setOrganizationListener(organization -> {
            ItemData event = new ItemData("EVENT_COOPERATION_CLICK");
            event.data = organization;
            dispatchEvent(event);
        });
    }

    @Override
    public CooperationListView getView() {
        return mCooperationListView;
    }

    @Override
    public ContactCooperationListPresenter getPresenter() {
        return mCooperationListPresenter;
    }
}

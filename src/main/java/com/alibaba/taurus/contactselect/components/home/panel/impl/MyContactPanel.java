/*
 * Sends an "EVENT_MY_CONTACT_CLICK" event carrying the user's contact domains. The list is fetched
 * through the presenter on the first click and cached for later clicks. The click event is
 * dispatched and traced whether the fetch succeeds or fails, so the receiver must accept a null or
 * empty list.
 */
package com.alibaba.taurus.contactselect.components.home.panel.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.taurus.contactselect.components.home.HomePanelComponentPresenter;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;

import java.util.List;

import taurus.ApiError;
import taurus.ItemData;
import taurus.PanelClickListener;
import taurus.SignCallback;

/**
 * @desc：我的联系人
 */
public class MyContactPanel implements PanelClickListener {

    HomePanelComponentPresenter homePanelComponentPresenter;

    public MyContactPanel(HomePanelComponentPresenter homePanelComponentPresenter) {
        this.homePanelComponentPresenter = homePanelComponentPresenter;
    }

    public void init(Context context) {

    }

    public void onDestroy() {

    }

    /**
     * Stays null until a fetch succeeds, and may stay null or empty after one. It is shared by
     * every click on this instance.
     */
    private List<ContactDomain> myContactDomains;

    @Override
    public void onPanelClicked(View view, SelectPanelModel model) {
        // A cached list is reused only when it is non-empty. A null or empty cache triggers a new
        // fetch on each click.
        if (myContactDomains != null && myContactDomains.size() > 0) {
            navToMyContactList(model);
        } else {
            homePanelComponentPresenter.getMyContactsDomain(new SignCallback<List<ContactDomain>>() {
                @Override
                public void onError(ApiError apiError) {
                    // A failed fetch still navigates, passing whatever is cached, which is null or
                    // empty at this point.
                    navToMyContactList(model);
                }

                @Override
                public void onSuccess(List<ContactDomain> contactDomainList) {
                    // The result is cached as returned. An empty list leaves the next click
                    // fetching again.
                    myContactDomains = contactDomainList;
                    navToMyContactList(model);
                }
            });
        }
    }

    private void navToMyContactList(SelectPanelModel model) {
        ItemData<Object> itemData = new ItemData<>("EVENT_MY_CONTACT_CLICK");
        // Sends the cached list itself, which may be null.
        itemData.data = myContactDomains;
        Bundle bundle = new Bundle();
        bundle.putString("contact_page_title", model.name);
        itemData.extras = bundle;
        homePanelComponentPresenter.dispatchEvent(itemData);
        ContactSelectTraceUtils.logEvent("SelectUser_DingFriend");
    }

}

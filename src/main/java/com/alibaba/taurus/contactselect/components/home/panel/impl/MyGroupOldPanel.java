/*
 * Turns a click on this home panel into an "EVENT_GROUP_OLD_CLICK" event sent through the
 * presenter, with the panel's name under "contact_page_title", and then logs a
 * "SelectUser_MyGroup" trace. The lifecycle hooks do nothing, so the presenter reference is the
 * panel's only state.
 */
package com.alibaba.taurus.contactselect.components.home.panel.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.taurus.contactselect.components.home.HomePanelComponentPresenter;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;

import taurus.ItemData;
import taurus.PanelClickListener;

/**
 * @desc：我的群组
 */
public class MyGroupOldPanel implements PanelClickListener {

    private HomePanelComponentPresenter presenter;

    public MyGroupOldPanel(HomePanelComponentPresenter presenter) {
        this.presenter = presenter;
    }

    public void init(Context context) {

    }

    public void onDestroy() {

    }

    @Override
    public void onPanelClicked(View view, SelectPanelModel model) {
        ItemData<Object> itemData = new ItemData<>("EVENT_GROUP_OLD_CLICK");
        Bundle bundle = new Bundle();
        bundle.putString("contact_page_title", model.name);
        itemData.extras = bundle;
        presenter.dispatchEvent(itemData);
        // Uses the same trace name as MyGroupPanel, so the two panels cannot be told apart in the
        // logs.
        ContactSelectTraceUtils.logEvent("SelectUser_MyGroup");
    }
}

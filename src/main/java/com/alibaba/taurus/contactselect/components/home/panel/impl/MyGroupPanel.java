/*
 * Turns a click on this home panel into an "EVENT_MY_GROUP_CLICK" event and logs a
 * "SelectUser_MyGroup" trace. It ignores the clicked model, so no title bundle is attached. init
 * and onDestroy are empty.
 */
package com.alibaba.taurus.contactselect.components.home.panel.impl;

import android.content.Context;
import android.view.View;

import com.alibaba.taurus.contactselect.components.home.HomePanelComponentPresenter;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;

import taurus.ItemData;
import taurus.PanelClickListener;

/**
 * @desc：我的群组
 */
public class MyGroupPanel implements PanelClickListener {

    HomePanelComponentPresenter homePanelComponentPresenter;

    public MyGroupPanel(HomePanelComponentPresenter homePanelComponentPresenter) {
        this.homePanelComponentPresenter = homePanelComponentPresenter;
    }

    public void init(Context context) {

    }

    public void onDestroy() {

    }

    @Override
    public void onPanelClicked(View view,SelectPanelModel model) {
        // No extras are set here, so the receiver of this event gets no "contact_page_title".
        ItemData<Object> itemData = new ItemData<>("EVENT_MY_GROUP_CLICK");
        homePanelComponentPresenter.dispatchEvent(itemData);
        ContactSelectTraceUtils.logEvent("SelectUser_MyGroup");
    }

}

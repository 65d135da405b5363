/*
 * Turns a click on this home panel into an "EVENT_MINE_ORG_CLICK" event sent through the
 * presenter, carrying the panel's name under "contact_page_title", and then logs a
 * "SelectUser_MyDept" trace. The lifecycle hooks are empty, so the presenter passed in at
 * construction is the only state.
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
 * @desc：我的部门
 */
public class MineOrgPanel implements PanelClickListener {

    HomePanelComponentPresenter homePanelComponentPresenter;

    public MineOrgPanel(HomePanelComponentPresenter homePanelComponentPresenter) {
        this.homePanelComponentPresenter = homePanelComponentPresenter;
    }

    public void init(Context context) {
    }

    public void onDestroy() {

    }

    @Override
    public void onPanelClicked(View view, SelectPanelModel model) {
        ItemData<Object> itemData = new ItemData<>("EVENT_MINE_ORG_CLICK");
        Bundle bundle = new Bundle();
        bundle.putString("contact_page_title", model.name);
        itemData.extras = bundle;
        // Dispatch comes before the trace call, so a throwing dispatch skips the log.
        homePanelComponentPresenter.dispatchEvent(itemData);
        ContactSelectTraceUtils.logEvent("SelectUser_MyDept");
    }
}

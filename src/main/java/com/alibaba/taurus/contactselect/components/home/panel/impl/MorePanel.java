/*
 * Turns a click on this home panel into an "EVENT_PANEL_MORE_CLICK" event sent through the
 * presenter, with the panel's name under "contact_page_title". Unlike the other panels, it logs no
 * trace event for the click. init and onDestroy are empty.
 */
package com.alibaba.taurus.contactselect.components.home.panel.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.taurus.contactselect.components.home.HomePanelComponentPresenter;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;

import taurus.ItemData;
import taurus.PanelClickListener;

/**
 * @desc：更多选项
 */
public class MorePanel implements PanelClickListener {

    HomePanelComponentPresenter homePanelComponentPresenter;

    public MorePanel(HomePanelComponentPresenter homePanelComponentPresenter) {
        this.homePanelComponentPresenter = homePanelComponentPresenter;
    }

    public void init(Context context) {

    }

    public void onDestroy() {

    }


    @Override
    public void onPanelClicked(View view, SelectPanelModel model) {
        ItemData<Object> itemData = new ItemData<>("EVENT_PANEL_MORE_CLICK");
        Bundle bundle = new Bundle();
        bundle.putString("contact_page_title", model.name);
        itemData.extras = bundle;
        // The event is the click's only effect, since nothing is logged after it.
        homePanelComponentPresenter.dispatchEvent(itemData);
    }
}

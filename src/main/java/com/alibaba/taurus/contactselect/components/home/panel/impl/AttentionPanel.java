/*
 * Turns a click on this home panel into an "EVENT_ATTENTION_CLICK" event sent through the
 * presenter, then records a "SelectUser_Focus" trace. The panel's name travels with the event
 * under "contact_page_title". init and onDestroy are empty, so the panel keeps no state of its own
 * beyond the presenter it receives at construction.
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
 * @desc：我的关注
 */
public class AttentionPanel implements PanelClickListener {

    private HomePanelComponentPresenter presenter;

    public AttentionPanel(HomePanelComponentPresenter presenter) {
        this.presenter = presenter;
    }

    public void init(Context context) {

    }

    public void onDestroy() {

    }

    @Override
    public void onPanelClicked(View view, SelectPanelModel model) {
        ItemData<Object> itemData = new ItemData<>("EVENT_ATTENTION_CLICK");
        Bundle bundle = new Bundle();
        // The title is read from the model on each click, so the event always carries the label of
        // the panel that was tapped.
        bundle.putString("contact_page_title", model.name);
        itemData.extras = bundle;
        presenter.dispatchEvent(itemData);
        ContactSelectTraceUtils.logEvent("SelectUser_Focus");
    }
}

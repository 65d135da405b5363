package com.alibaba.taurus.im.unread;

import android.content.Context;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.ItemData;

public class ReadUnReadListComponent extends BaseComponent<ReadUnReadListComponentView, ReadUnReadListComponentPresenter> {

    private ReadUnReadListComponentView mComponentView;
    private ReadUnReadListComponentPresenter mComponentPresenter;

    ReadUnReadListComponent(Context context) {
        mComponentView = new ReadUnReadListComponentView(context);
        mComponentPresenter = new ReadUnReadListComponentPresenter();
    }

    @Override
    public ReadUnReadListComponentView getView() {
        return mComponentView;
    }

    @Override
    public ReadUnReadListComponentPresenter getPresenter() {
        return mComponentPresenter;
    }

    @Override
    public void onReceiveEvent(ItemData itemData) {
        if (itemData.tag.equals("enterChooseMode")) {
            mComponentView.updateSelectMode(true, (ReadUnreadListViewModel) itemData.data);
        } else if (itemData.tag.equals("exitChooseMode")) {
            mComponentView.updateSelectMode(false, null);
        }
    }
}

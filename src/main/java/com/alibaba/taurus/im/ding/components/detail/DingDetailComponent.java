/*
 * Builds the ding detail view and presenter once per activity and returns those same instances
 * from the getters the component base class uses. The only event it handles is the "dingMoreOpera"
 * tag, which opens the view's action sheet.
 */
package com.alibaba.taurus.im.ding.components.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.DingDetailComponentView;
import taurus.ItemData;

public class DingDetailComponent extends BaseComponent<DingDetailComponentView, DingDetailPresenter> {

    private String                 dingType             = "app";
    private DingDetailComponentView  dingDetailComponentView;
    private DingDetailPresenter    dingDetailPresenter;

    public DingDetailComponent(Activity activity) {
        dingDetailComponentView = new DingDetailComponentView(activity);
        dingDetailPresenter = new DingDetailPresenter();
    }

    @Override
    public DingDetailComponentView getView() {
        return dingDetailComponentView;
    }

    @Override
    public DingDetailPresenter getPresenter() {
        return dingDetailPresenter;
    }

    @Override
    public void onReceiveEvent(ItemData itemData) {

        // TextUtils.equals treats a null tag as unequal, so a null tag and any other tag are
        // ignored.
        if(TextUtils.equals("dingMoreOpera",itemData.tag)){
            dingDetailComponentView.showActionSheet();
        }
    }
}

/*
 * Routes tagged item events to a paired view and presenter: a type-change event updates the
 * tracked ding type and the view, a send event passes that type to the presenter, and cancel and
 * recipient events update the view.
 */
package com.alibaba.taurus.im.ding.components.crateding;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponent;

import java.util.List;

import taurus.DingContentComponentView;
import taurus.ItemData;

public class DingContentComponent extends BaseComponent<DingContentComponentView, DingContentComponentPresenter> {
    private DingContentComponentView dingContentComponentView;
    private DingContentComponentPresenter dingContentComponentPresenter;
    /**
     * Starts as "app", so a send before any type-change event uses "app".
     */
    private String dingType = "app";

    public DingContentComponent(Activity activity) {
        dingContentComponentView = new DingContentComponentView(activity);
        dingContentComponentPresenter = new DingContentComponentPresenter(activity);
        // Registers this component as the presenter's dispatch parent.
        dingContentComponentPresenter.setDispatchParent(this);
    }

    @Override
    public DingContentComponentView getView() {
        return dingContentComponentView;
    }

    @Override
    public DingContentComponentPresenter getPresenter() {
        return dingContentComponentPresenter;
    }

    @Override
    public void onReceiveEvent(final ItemData e) {
        if (TextUtils.equals("dingTypeChanged", e.tag)) {
            // An event repeating the current type does not call setSourceType again.
            if(!TextUtils.equals(dingType,e.title)){
                dingType = e.title;
                dingContentComponentView.setSourceType(e.title);
            }
        }else if(TextUtils.equals("dingSend",e.tag)){
            dingContentComponentPresenter.sendDing(dingType);
        }else if(TextUtils.equals("dingCancle",e.tag)){
            // Only a title of "modify_ding" shows the dialog, and other cancel events do nothing
            // here.
            if(TextUtils.equals("modify_ding",e.title)) {
                dingContentComponentView.showCancelModifyDialog();
            }
        }else if(TextUtils.equals("dingRecipientsSelectFinish",e.tag)){
            // The event data must be a List, because it is cast unchecked and passed straight to
            // the view.
            dingContentComponentView.setReceivers((List) e.data);
        }
    }
}

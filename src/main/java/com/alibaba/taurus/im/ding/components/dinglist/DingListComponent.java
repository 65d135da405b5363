/*
 * Builds the ding list view and presenter for an activity and reloads the newest data when a local
 * "dinglist_refresh" broadcast arrives. The receiver is registered in the constructor and
 * unregistered in onComponentUnMounted. Each constructed component must therefore be unmounted
 * once to release its registration.
 */
package com.alibaba.taurus.im.ding.components.dinglist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.DingListComponentView;

public class DingListComponent extends BaseComponent<DingListComponentView, DingListComponentPresenter> {

    /**
     * Created before the constructor body runs, but it reads dingListComponentPresenter only when
     * a broadcast arrives. That happens after registration, when the field is already set.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check keeps any other action
            // from triggering a reload.
            if (TextUtils.equals("dinglist_refresh",intent.getAction())){
                dingListComponentPresenter.loadLatestData();
            }
        }
    };
    private DingListComponentView dingListComponentView;
    private DingListComponentPresenter dingListComponentPresenter;
    LocalBroadcastManager localBroadcastManager;
    public DingListComponent(Activity activity) {
        dingListComponentView = new DingListComponentView(activity);
        dingListComponentPresenter = new DingListComponentPresenter();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.registerReceiver(receiver,new IntentFilter("dinglist_refresh"));
    }


    @Override
    public DingListComponentView getView() {
        return dingListComponentView;
    }

    @Override
    public DingListComponentPresenter getPresenter() {
        return dingListComponentPresenter;
    }

    @Override
    public void onComponentUnMounted(Context context) {
        super.onComponentUnMounted(context);
        // Unregistering here pairs with the registration in the constructor, so the receiver stops
        // calling a presenter whose component is gone.
        localBroadcastManager.unregisterReceiver(receiver);
    }
}

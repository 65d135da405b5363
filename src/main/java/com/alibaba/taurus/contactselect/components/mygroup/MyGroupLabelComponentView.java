/*
 * Shows a single settings-style row that opens the group-creation page when tapped, forwarding the
 * activity's intent extras as the page's parameters. It has no presenter or content to bind, so
 * setPresenter and showContent do nothing and the inflated row is returned as the content view.
 */
package com.alibaba.taurus.contactselect.components.mygroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import taurus.AppResources3;
import taurus.Router;

public class MyGroupLabelComponentView extends BaseComponentView<Object, BaseComponentPresenter> {

    private CommonSettingItem settingItem;
    private Activity activity;


    public MyGroupLabelComponentView(Context context) {
        super(context);
        // Inflating without a parent means the layout root's XML layout parameters are not applied
        // here.
        settingItem = (CommonSettingItem) LayoutInflater.from(context).inflate(AppResources3.layout.view_my_chat_group, null);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        settingItem.setOnClickListener(view -> navigateToGroupNew(view));
    }

    private void navigateToGroupNew(View view) {
        Bundle params = activity.getIntent().getExtras();
        // An intent without extras still navigates, with an empty bundle.
        params = params == null ? new Bundle() : params;
        Router.getInstance().build("/contactselect/contact_group_new.html")
                .with(params)
                .navigation(activity);
    }

    @Override
    public void setPresenter(BaseComponentPresenter presenter) {

    }

    @Override
    public void showContent(Object viewModel) {

    }

    @Override
    public void showErrorState() {
        super.showErrorState();
    }

    @Override
    public View getContentView() {
        return settingItem;
    }
}

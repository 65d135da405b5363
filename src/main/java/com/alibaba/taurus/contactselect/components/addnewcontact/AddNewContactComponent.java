/*
 * Wires an AddNewContactView and its presenter into the contact-select component framework: both
 * are created in the constructor and handed out through getView and getPresenter. The only event
 * acted on is the "onResume" tag, which starts the presenter with the activity intent's extras;
 * every other tag is ignored.
 */
package com.alibaba.taurus.contactselect.components.addnewcontact;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import taurus.AddNewContactView;
import taurus.ItemData;

/**
 * 添加联系人Component
 */
public class AddNewContactComponent extends BaseContactComponent<AddNewContactView, AddNewContactComponentPresenter> {

    private AddNewContactView addNewContactComponentView;
    private AddNewContactComponentPresenter addNewContactComponentPresenter;

    public AddNewContactComponent(Activity activity) {
        super(activity);
        this.addNewContactComponentView = new AddNewContactView(activity);
        this.addNewContactComponentPresenter = new AddNewContactComponentPresenter();
    }

    @Override
    public AddNewContactView getView() {
        return addNewContactComponentView;
    }

    @Override
    public AddNewContactComponentPresenter getPresenter() {
        return addNewContactComponentPresenter;
    }

    /**
     * 一般来说，和Activity生命周期相关指令，可以在这里进行响应，比如activity生命周期执行到onResume，可以这里进行数据请求以及api调用。
     */
    @Override
    public void onReceiveEvent(ItemData data) {
        switch (data.tag) {
            case "onResume":
                // getExtras can return null when the intent carries no extras; the bundle is
                // passed on unchanged, and this presenter's onStart does not read it.
                Bundle bundle = this.mActivity.getIntent().getExtras();
                getPresenter().onStart(bundle);
                break;
            default:
                break;
        }
    }


}

/*
 * Pairs a group selection view, built with the given page type, with its presenter. Both are
 * created once in the constructor, and the getters return the same two instances on every call.
 */
package com.alibaba.taurus.contactselect.components.group;

import android.app.Activity;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import taurus.MyGroupSelectView;

public class MyGroupSelectComponent extends BaseContactComponent<MyGroupSelectView,MyGroupSelectPresenter> {
    private MyGroupSelectPresenter presenter;
    private MyGroupSelectView view;

    public MyGroupSelectComponent(Activity activity,int pageType) {
        super(activity);
        presenter = new MyGroupSelectPresenter(activity);
        view = new MyGroupSelectView(activity,pageType);
    }

    @Override
    public MyGroupSelectView getView() {
        return view;
    }

    @Override
    public MyGroupSelectPresenter getPresenter() {
        return presenter;
    }
}

package com.alibaba.taurus.contactselect.components.mygroup;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

/**
 * The "my groups" row of the contact select home, shown when group members may be chosen. Its
 * view opens the group page itself, so the component has no presenter.
 */
public class MyGroupLabelComponent extends BaseComponent<MyGroupLabelComponentView, BaseComponentPresenter<MyGroupLabelComponentView>> {

    private final MyGroupLabelComponentView mLabelView;

    public MyGroupLabelComponent(Activity context) {
        super();
        mLabelView = new MyGroupLabelComponentView(context);
    }

    @Override
    public MyGroupLabelComponentView getView() {
        return mLabelView;
    }

    @Override
    public BaseComponentPresenter<MyGroupLabelComponentView> getPresenter() {
        return null;
    }
}

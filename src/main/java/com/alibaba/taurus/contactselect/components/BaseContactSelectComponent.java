/*
 * Base for components that take their selection setup from the host activity's intent. The
 * external params are deserialized from an extra, and both view models are looked up by string
 * keys in the ContactSelectDataStore singleton, so pages started with the same keys share one
 * selection state. initData runs in the constructor, before subclass constructors.
 */
package com.alibaba.taurus.contactselect.components;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import taurus.ContactSelectDataStore;

/**
 * desc : ContactSelectComponent | 通讯录选择 BaseContactSelectComponent
 *
 */

@Deprecated
public abstract class BaseContactSelectComponent<V extends BaseComponentView, P extends BaseComponentPresenter<V>> extends BaseComponent<V, P> {
    protected Activity mActivity;
    protected ContactSelectExternalParams mSelectExternalParams;
    public ContactSelectViewModel mContactSelectViewModel;
    public ContactSelectModeMultiViewModel mContactSelectMultiModeModel;

    public BaseContactSelectComponent(Activity activity) {
        mActivity = activity;
        // Because this call runs during construction, an override of initData runs before the
        // subclass's own fields are initialized.
        initData();
    }

    protected void initData() {
        // Without this extra the params are null, and methods that read them then fail.
        mSelectExternalParams = (ContactSelectExternalParams) mActivity.getIntent().getSerializableExtra("contactSelectExternalParams");
        String viewModelKey = mActivity.getIntent().getStringExtra("contactSelectViewModel");
        mContactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(viewModelKey);
        String mContactSelectMultiModeModelKey = mActivity.getIntent().getStringExtra("selectSupportMultiViewModel");
        mContactSelectMultiModeModel = ContactSelectDataStore.getInstance().getMultiViewModel(mContactSelectMultiModeModelKey);
    }
}

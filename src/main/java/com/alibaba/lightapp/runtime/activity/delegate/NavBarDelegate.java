package com.alibaba.lightapp.runtime.activity.delegate;

import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;

/**
 * A page's action bar as the navigation plugin drives it: it hands out the model that takes the
 * plugin's navigation calls.
 */
public interface NavBarDelegate {

    NavigationModel provideDelegateModel();
}

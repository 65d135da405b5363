package com.alibaba.android.ding.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Registered under the plugin key module_ding. getInterfaceImpl looks the service up by this
 * class; the ding module's registered instance overrides the defaults below. Without it,
 * navigation does nothing and the feature switches answer false.
 */
@RegisterPlugin(value = "module_ding")
public class DingInterface extends ServiceImpl {

    public DingInterface() {
    }

    public static DingInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(DingInterface.class);
    }

    public boolean isDingTabV2Enable() {
        return false;
    }

    public boolean isEScheduleCreateEnable() {
        return false;
    }

    public void nav2DingConfirmPage(Activity activity, String dingId) {
    }

    public void nav2DingPage(Activity activity, Bundle extras, String action, String type, int flags) {
    }
}

package com.alibaba.android.ding.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * The ding module's entry for other modules. This base does nothing and reports its features
 * off; the ding module registers the implementation ("module_ding").
 */
@RegisterPlugin(value = "module_ding")
public class DingInterface extends ServiceImpl {

    public static DingInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(DingInterface.class);
    }

    public DingInterface() {
    }

    public DingInterface(boolean disableRPC) {
        super(disableRPC);
    }

    /** Told when a new ding arrives. */
    public interface NewDingNotificationListener {
    }

    public boolean isEScheduleCreateEnable() {
        return false;
    }

    public boolean isDingTabV2Enable() {
        return false;
    }

    public void nav2DingConfirmPage(Activity activity, String dingId) {
    }

    public void nav2DingPage(Context context, Bundle extras, String action, String type, int flags) {
    }
}

package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

/**
 * TD dual-card container switch (cmd=60): the pushed tdDualSwitch config is applied through
 * DeviceAdminHelper.restrictTdDualDevice; no config restores the device's TD dual-card settings.
 */
public class Command60Handler extends PushCommandHandler2 {

    public Command60Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getSwitchTdDualContainerContent();
        NsLog.d(tag, "TD双卡容器切换cmd=60====" + config);
        resultCode = DeviceAdminHelper.getInstance(context).restrictTdDualDevice(config) ? 1 : 0;
        return resultCode;
    }
}

/*
 * Routes a push command to SamsungPushHandler by the command type fixed at construction: 34
 * injects a license from the policy content, 35 performs a container operation, 36 applies a safe
 * policy and 37 a Knox policy. Cases 36 and 37 first check device support. On an unsupported
 * device, 36 reports success (1) and 37 reports failure (0).
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.push.SamsungPushHandler;
import com.obvivex.emmsdk.consts.NsLog;

public class KnoxProcessor extends PushCommandHandler2 {
    /**
     * Set once per instance, and selects the switch branch in handle.
     */
    private int cmdType;

    public KnoxProcessor(Context context, int cmdType) {
        super(context);
        this.cmdType = cmdType;
    }

    @Override
    public int handle(PushModel model) {
        SamsungPushHandler handler = SamsungPushHandler.getInstance(context);
        switch (cmdType) {
            case 34:
                NsLog.d(tag, "注册三星License");
                resultCode = handler.injectSamsungLicense(model.getPolicyCnt());
                break;
            case 35:
                NsLog.d(tag, "管理Knox容器cmd=35");
                resultCode = handler.dealKnoxsafeOper(model);
                break;
            case 36:
                NsLog.d(tag, "收到Safe策略");
                if (DeviceUtil.isEnterpriseDevice(context)) {
                    resultCode = handler.applySafePolicy(model);
                } else {
                    NsLog.d(tag, "非三星设备，直接返回成功");
                    return 1;
                }
                break;
            case 37:
                NsLog.d(tag, "收到Knox策略");
                if (DeviceUtil.isKnoxSupported()) {
                    resultCode = handler.applyKnoxPolicy(model);
                } else {
                    return 0;
                }
                break;
        }
        // Any type other than 34 to 37 leaves resultCode as the base class holds it, since this
        // method does not assign it.
        return resultCode;
    }
}

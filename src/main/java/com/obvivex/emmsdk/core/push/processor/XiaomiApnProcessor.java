/*
 * Logs the APN configuration push and returns 0 without applying anything.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;

public class XiaomiApnProcessor extends PushCommandHandler2 {
    public XiaomiApnProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        // Nothing changes result, so every push gets 0.
        int result = 0;

        NsLog.d(tag, "  下发小米Apn配置策略cmd= 108");

        return result;
    }
}

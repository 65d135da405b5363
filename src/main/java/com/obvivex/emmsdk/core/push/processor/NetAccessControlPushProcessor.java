/*
 * Handler for the network access control command that logs receipt and returns the inherited
 * resultCode unchanged. The catch path returns 0 only if the logging call itself throws.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 网络访问控制策略（cmd=66）
 *
 */
class NetAccessControlPushProcessor extends PushCommandHandler2 {



    public NetAccessControlPushProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel push) {
        try {
            NsLog.d("NetAccessControlPushProcessor", "  下发网络访问控制策略cmd=66");
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("NetAccessControlPushProcessor", "下发网络访问控制策略 exception:" + e);
            return 0;
        }
        return resultCode;
    }
}

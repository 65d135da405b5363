package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.policy.device.PolicySync;

/**
 * cmd=-1, the wake-up push: the commands themselves are not in the push, so they are pulled from
 * the server, as PushExecuteService does when this push reaches it directly.
 */
public class CommandMinusOneHandler extends PushCommandHandler2 {

    public CommandMinusOneHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "唤醒push cmd=-1, 拉取指令");
        PolicySync.startSync(context);
        return 1;
    }
}

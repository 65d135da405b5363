/*
 * Passes the push's lock-user config to UiManager.onUserLocked after logging it, then returns the
 * inherited resultCode unchanged.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 账号锁定、解锁
 */
public class UserLockProcessor extends PushCommandHandler2 {
    public UserLockProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getLockUser();
        NsLog.d(tag, "账号锁定、解锁====" + config);
        // The raw config string is passed through as is, with no parsing or null check here.
        UiManager.onUserLocked(config);
        return this.resultCode;
    }

}

/*
 * Receives a custom desktop configuration push, logs its content and reports success with 1
 * without applying anything.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 监狱版定制桌面配置策略
 */
public class JailDesktopConfigProcessor extends PushCommandHandler2 {
    /**
     * This class logs under its own tag instead of the inherited one.
     */
    private static final String TAG = "dgez";

    public JailDesktopConfigProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String content = pushModel.getJailCustomDesktopConfig();
        NsLog.d(TAG, "下发监狱版定制桌面配置信息====" + content);
        return 1;
    }

}

/*
 * Forwards debug and error lines to TraceUtil.recordTrace under the "doraemon" category. Debug
 * lines are dropped in release mode, and error lines tagged "OIS" are never recorded.
 */
package com.alibaba.doraemon.impl.trace;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import taurus.TraceUtil;

/**
 * {@link DoraemonLog.OutLogger} 默认实现类
 *
 */
public class DoraemonLogger implements DoraemonLog.OutLogger {
    @Override
    public void d(String tag, String message) {
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            TraceUtil.recordTrace("doraemon", tag, message);
        }
    }

    @Override
    public void e(String tag, String errorMessage) {
        if (TextUtils.equals("OIS", tag)) {
            return;
        }
        TraceUtil.recordTrace("doraemon", tag, errorMessage);
    }

}

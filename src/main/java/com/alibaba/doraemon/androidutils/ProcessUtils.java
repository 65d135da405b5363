package com.alibaba.doraemon.androidutils;

import android.content.Context;

import taurus.VersionUtil;

/**
 * Process checks for the Doraemon utilities; the process lookup itself is VersionUtil's.
 */
public class ProcessUtils {

    /**
     * True in the process named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return VersionUtil.isMainProcess(context);
    }
}

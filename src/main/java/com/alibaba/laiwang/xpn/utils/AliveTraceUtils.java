/*
 * Writes push-module log lines. Each message goes to Logcat only when XpnUtils reports debug mode,
 * and is always sent to Logger5 as "[XPN][tag]message" in the "base" category. The traceXpn
 * overloads forward to infoOnce, and the varargs forms first join their parts with
 * CommonUtils.getAppendString. A RuntimeException thrown by the logger is swallowed, so such a
 * failure does not reach the caller.
 */
package com.alibaba.laiwang.xpn.utils;

import android.util.Log;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.laiwang.xpn.XpnUtils;

import taurus.Logger5;

public class AliveTraceUtils {
    /**
     * Takes no tag, so it passes null as the tag to infoOnce, both for Logcat and for the Logger5
     * prefix.
     */
    public static void traceXpn(Object... appStrings) {
        infoOnce(null, appStrings);
    }

    public static void traceXpn(String tag) {
        infoOnce(null, tag);
    }

    public static void traceXpn(String tag, Object... appStrings) {
        infoOnce(tag, appStrings);
    }

    public static void traceXpn(String tag, String info) {
        infoOnce(tag, info);
    }

    public static void infoOnce(String tag, Object... appStrings) {
        String info = CommonUtils.getAppendString(appStrings);
        if (XpnUtils.isDebug()) {
            Log.i(tag, info);
        }
        try {
            Logger5.info(tag, StringUtils.getAppendString("[XPN][", tag, "]", info), "base");
        } catch (RuntimeException e) {
            // ignored
        }
    }

    public static void infoOnce(String tag, String info) {
        if (XpnUtils.isDebug()) {
            Log.i(tag, info);
        }
        try {
            Logger5.info(tag, StringUtils.getAppendString("[XPN][", tag, "]", info), "base");
        } catch (RuntimeException e) {
            // ignored
        }
    }

    public static void errorOnce(String tag, Object... appStrings) {
        String info = CommonUtils.getAppendString(appStrings);
        errorOnce(tag, info, null);
    }

    public static void errorOnce(String tag, String info) {
        errorOnce(tag, info, null);
    }

    /**
     * When an exception is given, it is attached only to the debug Logcat line; Logger5 receives
     * just the tagged message text.
     */
    public static void errorOnce(String tag, String info, Exception exception) {
        if (XpnUtils.isDebug()) {
            if (null == exception) {
                Log.e(tag, info);
            } else {
                Log.e(tag, info, exception);
            }
        }
        try {
            Logger5.error(tag, StringUtils.getAppendString("[XPN][", tag, "]", info), "base");
        } catch (RuntimeException e) {
            // ignored
        }
    }
}

/*
 * Turns push-channel events into reports of module "xpn" through TraceFacade. Most report methods
 * fill an ext map and pass it to report. report builds the arguments from dimensions, which
 * supplies the type and the name looked up in AliveManager, then adds the code, the reason and
 * each ext entry as text. Count reports go to TraceFacade.commitCount instead. Two volatile fields
 * hold the last registration error code and the time the app entered the background; callers set
 * and read them without locking.
 */
package com.alibaba.laiwang.alive.monitor;

import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.alive.model.XpnInfo;

import java.util.HashMap;
import java.util.Map;

import taurus.TraceFacade;

/**
 * Monitoring of the push channels: each start, stop, register, unregister and profile step is
 * reported as a status of module "xpn" (kpi = the action, status success or fail, args = the
 * error code), with the channel type and name and the given dimensions. It also keeps the last
 * registration error code and when the app last went to the background.
 */
public class XpnMonitor {
    private static final String MODULE = "xpn";
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    private static final String ACTION_START = "start_xpn";
    private static final String ACTION_STOP = "stop_xpn";

    /**
     * Volatile, so a code stored on one thread is seen by readers on another; this class only
     * stores and returns it.
     */
    private static volatile String sRegXpnErrorCode;
    /**
     * Stays 0 until updateEnterBgTime is called, and getBgKeepTime treats any value of 0 or below
     * as never having entered the background.
     */
    private static volatile long sEnterBgTime;

    public static void setRegXpnErrorCode(String code) {
        sRegXpnErrorCode = code;
    }

    public static String getRegXpnErrorCode() {
        return sRegXpnErrorCode;
    }

    /** elapsedRealtime at which the app last went to the background. */
    public static void updateEnterBgTime(long elapsedRealtime) {
        sEnterBgTime = elapsedRealtime;
    }

    /**
     * How long the app has been in the background, in ms; 0 while it is in the foreground or
     * before it was ever in the background.
     */
    public static long getBgKeepTime() {
        // Read once into a local, so the check and the subtraction use the same value even if
        // another thread updates the field in between.
        long enterBgTime = sEnterBgTime;
        if (enterBgTime <= 0) {
            return 0L;
        }
        // Without a LIFECYCLE artifact, foreground cannot be told from background, so the elapsed
        // time is returned anyway.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null && !monitor.isBackground()) {
            return 0L;
        }
        // For example, entering the background at elapsedRealtime 10000 and reading at 25000 gives
        // 15000 ms.
        return SystemClock.elapsedRealtime() - enterBgTime;
    }

    public static void reportStartXpnSuccess(int xpnType, String token, long cost) {
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("cost", cost);
        // Only whether a token exists is reported, never the token itself; an empty token counts
        // as none.
        ext.put("hasToken", token != null && token.length() > 0);
        report(xpnType, ACTION_START, STATUS_SUCCESS, null, null, ext);
    }

    public static void reportStartXpnFail(int xpnType, String code, String reason, long cost) {
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("cost", cost);
        report(xpnType, ACTION_START, STATUS_FAIL, code, reason, ext);
    }

    public static void reportStartXpnFailByException(int xpnType, Throwable throwable, long cost) {
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("cost", cost);
        reportStartXpnFailByException(xpnType, throwable, ext);
    }

    public static void reportStartXpnFailByException(int xpnType, Throwable throwable, Map<String, Object> ext) {
        // Both exception overloads end here with the code "exception"; the other overload only
        // wraps cost in a new ext map.
        report(xpnType, ACTION_START, STATUS_FAIL, "exception", messageOf(throwable), ext);
    }

    public static void reportStartXpnFailByAuthNotLogin(int xpnType) {
        report(xpnType, ACTION_START, STATUS_FAIL, "not_login", "auth not login", null);
    }

    public static void reportStopXpnSuccess(int xpnType) {
        report(xpnType, ACTION_STOP, STATUS_SUCCESS, null, null, null);
    }

    public static void reportStopXpnFail(int xpnType, String code, String reason) {
        report(xpnType, ACTION_STOP, STATUS_FAIL, code, reason, null);
    }

    public static void reportStopXpnFailByException(int xpnType, Throwable throwable) {
        report(xpnType, ACTION_STOP, STATUS_FAIL, "exception", messageOf(throwable), null);
    }

    public static void reportXpnSuccess(int xpnType, String action) {
        report(xpnType, action, STATUS_SUCCESS, null, null, null);
    }

    public static void reportXpnFail(int xpnType, String code, String reason, String action) {
        report(xpnType, action, STATUS_FAIL, code, reason, null);
    }

    public static void reportStart(int xpnType, Map<String, Object> ext, String action) {
        // The status here is "start", neither success nor fail, marking the beginning of an
        // action.
        report(xpnType, action, "start", null, null, ext);
    }

    public static void reportSuccess(int xpnType, Map<String, Object> ext, String action) {
        report(xpnType, action, STATUS_SUCCESS, null, null, ext);
    }

    public static void reportFail(int xpnType, String code, String reason, Map<String, Object> ext, String action) {
        report(xpnType, action, STATUS_FAIL, code, reason, ext);
    }

    /** A registration refused locally because the server already rejected this regId as a conflict. */
    public static void reportXpnDuplicateConflict(int xpnType, String regId) {
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("rid", regId);
        report(xpnType, "xpn_duplicate_conflict", STATUS_FAIL, "token conflict", "token conflict", ext);
    }

    public static void reportCount(int xpnType, Map<String, String> dimens, String action) {
        // The caller's dimens are copied first, so xpnType and a found xpnName overwrite any
        // caller keys with the same names.
        Map<String, String> args = dimensions(xpnType, dimens);
        TraceFacade.commitCount(MODULE, action, 1L, args);
    }

    /** A push that a channel passed through to the app. */
    public static void reportXpnPassThrough(int xpnType) {
        TraceFacade.commitCount(MODULE, "xpn_pass_through", 1L, dimensions(xpnType, null));
    }

    public static void reportXpnPassThroughV2(int xpnType, String biz) {
        Map<String, String> args = dimensions(xpnType, null);
        // Added after dimensions, so biz is never overwritten by the type or name keys.
        args.put("biz", biz);
        TraceFacade.commitCount(MODULE, "xpn_pass_through_v2", 1L, args);
    }

    /** The channel in use, reported each time the app goes to the background; null reports "none". */
    public static void reportXpnInfo(XpnInfo xpnInfo) {
        Map<String, String> args = new HashMap<String, String>();
        // A null channel reports only xpnName "none" and no xpnType.
        if (xpnInfo == null) {
            args.put("xpnName", "none");
        } else {
            args.put("xpnType", String.valueOf(xpnInfo.xpnType));
            args.put("xpnName", xpnInfo.xpnName);
            args.put("hasToken", String.valueOf(xpnInfo.xpnToken != null && xpnInfo.xpnToken.length() > 0));
            args.put("expired", String.valueOf(xpnInfo.expired));
            args.put("registerTimestamp", String.valueOf(xpnInfo.registerTimestamp));
            args.put("hasProfileId", String.valueOf(xpnInfo.profileId != null && xpnInfo.profileId.length() > 0));
        }
        TraceFacade.reportStatusWithArgs(MODULE, "xpn_info", STATUS_SUCCESS, null, args);
    }

    private static void report(int xpnType, String action, String status, String code, String reason,
                               Map<String, ?> ext) {
        // The ext entries are put last, so an ext key such as "code" or "xpnType" replaces the
        // value set before it.
        Map<String, String> args = dimensions(xpnType, null);
        if (code != null) {
            args.put("code", code);
        }
        if (reason != null) {
            args.put("reason", reason);
        }
        if (ext != null) {
            for (Map.Entry<String, ?> entry : ext.entrySet()) {
                // Every value is stored as text; for example, a cost of 120L becomes "120", and a
                // null value becomes "null".
                args.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The code goes both into the status call's own argument and into args.
        TraceFacade.reportStatusWithArgs(MODULE, action, status, code, args);
    }

    private static Map<String, String> dimensions(int xpnType, Map<String, String> dimens) {
        Map<String, String> args = new HashMap<String, String>();
        if (dimens != null) {
            args.putAll(dimens);
        }
        args.put("xpnType", String.valueOf(xpnType));
        // The name is looked up on every report; when it is null, the key is left out unless
        // dimens supplied one.
        String xpnName = AliveManager.getInstance().getXpnName(xpnType);
        if (xpnName != null) {
            args.put("xpnName", xpnName);
        }
        return args;
    }

    private static String messageOf(Throwable throwable) {
        // A null throwable yields null, so report skips the reason key; a throwable with a null
        // message yields the text "null".
        return throwable == null ? null : String.valueOf(throwable.getMessage());
    }
}

/*
 * Sums network traffic in bytes over a time window on Wi-Fi or mobile networks, either for the
 * whole device or for one uid, using NetworkStatsManager. The public getters choose the network
 * type and subscriber id, then delegate to two private query helpers. Both helpers return 0 below
 * Android M. On an exception they log it and return the bytes summed before the failure. The
 * device-wide getters first check usage-stats permission and return 0 without it; the per-uid
 * getters make no such check.
 */
package com.obvivex.emmsdk.component.traffic;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkConfig;
import com.obvivex.emmsdk.util.AppConfigUtil;

/**
 * 按uid查询流量总数、多少wifi流量
 */

public class NetworkStatsUtil {

    /**
     * Summary buckets are split by uid and other dimensions, so one uid can appear in several
     * buckets. Each matching bucket adds its received plus sent bytes. For example, two buckets
     * for the uid with 100/50 and 20/30 bytes give 200.
     */
    private static long queryUidBytes(int NetworkType, String subscriberId, long starttimestamp, long endtimestamp, int uid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        long bytes = 0;
        int defaultMode = SdkConfig.DEFAULT_MODE;
        NetworkStatsManager networkStatsManager = EmmSdk.appContext.getSystemService(NetworkStatsManager.class);
        NetworkStats.Bucket bucket;
        NetworkStats networkStats = null;
        try {
            networkStats = networkStatsManager.querySummary(NetworkType, subscriberId, starttimestamp, endtimestamp);
            bucket = new NetworkStats.Bucket();
            do {
                // The same bucket object is refilled on every read, so its byte counts are added
                // to the total before the next call.
                networkStats.getNextBucket(bucket);
                int bucketUid = bucket.getUid();
                if (uid == bucketUid) {
                    long rxBytes = bucket.getRxBytes();
                    long txBytes = bucket.getTxBytes();
                    bytes += rxBytes + txBytes;
                }
            } while (networkStats.hasNextBucket());
        } catch (Exception e) {
            NsLog.e("NetworkStatsUtil", "queryDetailsByUid error" + e.toString());
        } finally {
            // Closed in finally so the stats handle is released even when iteration throws.
            if (networkStats != null) {
                networkStats.close();
            }
        }
        return bytes;
    }

    public static long getWifiBytesByUid(long starttimestamp, long endtimestamp, int uid) {
        // Wi-Fi traffic is not tied to a subscriber, so an empty id is passed.
        return queryUidBytes(ConnectivityManager.TYPE_WIFI, "", starttimestamp, endtimestamp, uid);
    }

    public static long getWifiBytes(long startTime, long endTime) {
        if (!AppConfigUtil.hasUsageStatsPermission(EmmSdk.appContext)) {
            return 0;
        }
        return queryDeviceBytes(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
    }

    private static long queryDeviceBytes(int NetworkType, String subscriberId, long startTime, long endTime) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        int defaultMode = SdkConfig.DEFAULT_MODE;
        NetworkStatsManager networkStatsManager = EmmSdk.appContext.getSystemService(NetworkStatsManager.class);
        NetworkStats.Bucket bucket;
        long bytes = 0;
        try {
            // querySummaryForDevice returns one bucket already aggregated over all uids, so no
            // iteration is needed. Because bytes is set only after both reads succeed, a failure
            // yields 0.
            bucket = networkStatsManager.querySummaryForDevice(NetworkType, subscriberId, startTime, endTime);
            long txBytes = bucket.getTxBytes();
            long rxBytes = bucket.getRxBytes();
            bytes = txBytes + rxBytes;
        } catch (Exception e) {
            NsLog.e("NetworkStatsUtil", "queryDetailsByUid error" + e.toString());
        }
        return bytes;
    }

    public static long getMobileBytes(long starttimestamp, long endtimestamp) {
        if (!AppConfigUtil.hasUsageStatsPermission(EmmSdk.appContext)) {
            return 0;
        }
        int defaultMode = SdkConfig.DEFAULT_MODE;
        Context context = EmmSdk.appContext;
        int defaultCode = DeviceUtil.DEFAULT_CODE;
        // The mobile query is scoped to the subscriber id from getSubscriberId, which may be
        // empty.
        return queryDeviceBytes(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), starttimestamp, endtimestamp);
    }

    public static long getMobileBytesByUid(long starttimestamp, long endtimestamp, int uid) {
        int defaultMode = SdkConfig.DEFAULT_MODE;
        Context context = EmmSdk.appContext;
        int defaultCode = DeviceUtil.DEFAULT_CODE;
        // A failure inside queryUidBytes is logged there and gives the partial or zero sum.
        return queryUidBytes(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), starttimestamp, endtimestamp, uid);
    }

    /**
     * From Android Q on, the subscriber id is not read and an empty string is used. On earlier
     * versions, a missing TelephonyManager, a null id or a SecurityException also yields an empty
     * string, so callers never receive null.
     */
    private static String getSubscriberId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}

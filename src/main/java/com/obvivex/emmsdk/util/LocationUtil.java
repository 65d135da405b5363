/*
 * Location helpers: great-circle distance between two coordinates, a shared decimal format for
 * stored coordinates, applying server location settings, and taking a fix. updateLocationConfig
 * writes the interval and distance settings. It starts or stops the "locate" alarm timer when the
 * map type or interval changes. locate stores the newest last-known fix, formatting its
 * coordinates with getDecimalFormat. Both write through the SharedPreferenceUtil singleton, so
 * stored text must stay in the form its readers parse.
 */
package com.obvivex.emmsdk.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.net.response.info.UserInfo;
import com.obvivex.emmsdk.consts.CommonPara;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.EmmAlarmManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LocationUtil {
    /**
     * This is created on the first getDecimalFormat call and reused after that.
     */
    private static DecimalFormat decimalFormat;

    /**
     * 计算两点间距离
     *
     * @param lon1 lon1
     * @param lat1 lat1
     * @param lon2 lon2
     * @param lat2 lat2
     * @return meters
     */
    public static double calcDistance(double lon1, double lat1, double lon2, double lat2) {
        // Haversine formula on a sphere of radius 6378137 m, the WGS-84 equatorial radius. For two
        // points 1 degree of latitude apart on one meridian, b = 0 and a = π/180, so the result is
        // 6378137 × 0.0174533 ≈ 111319 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lon1) - toRadians(lon2);
        double r = 6378137D;
        return 2.0D * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0D), 2.0D) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2.0D), 2.0D))) * r;
    }

    private static double toRadians(double paramDouble) {
        return paramDouble * 3.141592653589793D / 180.0D;
    }

    /**
     * The format keeps seven fixed fraction digits and always uses '.' as the separator, whatever
     * the device locale, so 31.2 becomes "31.2000000". Without forcing the separator, locales that
     * use a comma would store coordinates that a dot-based parser rejects.
     */
    public static DecimalFormat getDecimalFormat() {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("###.0000000");
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        }

        return decimalFormat;
    }

    /**
     * Nothing is written when userInfo is null, the map type is 0 or less, or the interval is
     * below CommonPara.MIN_LOCATION_INTERVAL.
     */
    public static void updateLocationConfig(Context context, SharedPreferenceUtil sharedPreferenceUtil, UserInfo userInfo) {
        // deal with mapViewType
        if (userInfo == null) {
            return;
        }
        int preMapType = com.obvivex.emmsdk.base.spInfo.LocationFenceInfo.getMapViewType();
        int curMapType = userInfo.mapViewType;

        if (curMapType <= 0) {
            NsLog.d("LocationUtil", "MapTypeError,value can not below 0,curMapType = " + curMapType);
            return;
        } else {
            NsLog.d("LocationUtil", "curMapType = " + curMapType + ", pre mapType = " + preMapType);
        }


        // deal with locationInterval
        String oldLocationInterval = LocationFenceInfo.getLocationTimeInterval();
        double oldLocInterval = 0.0;
        // An empty stored interval counts as 0, so a first non-zero interval is treated as a
        // change below.
        if (oldLocationInterval.length() > 0) {
            oldLocInterval = Double.valueOf(oldLocationInterval);
        }
        int curLocInterval = userInfo.locationTime;

        if (curLocInterval < CommonPara.MIN_LOCATION_INTERVAL) {
            NsLog.d("LocationUtil", "locIntervalError,value can not below 1.0,curlocInterval = " + curLocInterval);
            return;
        } else {
            NsLog.d("LocationUtil", "LocationInterval = " + curLocInterval + ", oldLocationInterval = " + oldLocationInterval);
        }

        // saveLocationValue applies its default only for location_distance, so the interval is
        // always stored as its integer text, for example 10 as "10".
        saveLocationValue(sharedPreferenceUtil, "location_time_interval", curLocInterval, 30d);

        saveLocationValue(sharedPreferenceUtil, "location_distance", userInfo.locationDistance, CommonPara.DEFAULT_DISTANCE);


        // If the stored interval is "5", the new one is 5 and the map type is the same, the values
        // compare equal (5 == 5.0) and the timer is left alone. A new interval of 10 or a
        // different map type rearms the timer and sends the config-changed broadcast.
        if (curMapType != preMapType || ((curLocInterval != oldLocInterval) && curLocInterval >= CommonPara.MIN_LOCATION_INTERVAL)) {
            LocationFenceInfo.setGpsCmd(curMapType);
            sharedPreferenceUtil.putBoolean("default_locate_open", true);
            NsLog.d("LocationUtil", "restart location timer");
            if (curLocInterval > 0) {
                EmmAlarmManager.getInstance().startTimer(context.getApplicationContext(), "locate", 2);
                Intent locConfigChangedIntent = new Intent("com.nq.mdm.broadcast.locconfigchanged");
                context.sendBroadcast(locConfigChangedIntent);
            } else {
                EmmAlarmManager.getInstance().stopTimer(context.getApplicationContext(), "locate");
            }
        }


    }

    /**
     * The "locate" timer's work: the newest fix the phone's location providers hold is stored as
     * the device's location (latitude_key and longitude_key in the decimal format
     * FenceUtils.getCurrentLocation parses, location_time and location_last_time), which the fence
     * checks read. Without a fix or the permission to read one, the stored location stays.
     */
    public static void locate(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            if (locationManager != null) {
                // Only enabled providers are asked, and their last known fixes are compared by
                // timestamp, so the most recent fix wins whatever provider supplied it.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            }
        } catch (SecurityException e) {
            NsLog.d("LocationUtil", "no location permission: " + e);
        }
        if (newest == null) {
            NsLog.d("LocationUtil", "no location fix");
            return;
        }
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        sharedPreferenceUtil.init(context);
        sharedPreferenceUtil.putString("latitude_key", getDecimalFormat().format(newest.getLatitude()));
        sharedPreferenceUtil.putString("longitude_key", getDecimalFormat().format(newest.getLongitude()));
        // The fix time is kept twice, as formatted text and as raw epoch milliseconds.
        sharedPreferenceUtil.putString("location_time", DateUtil2.formatDateTime(newest.getTime()));
        sharedPreferenceUtil.putLong("location_last_time", newest.getTime());
        NsLog.d("LocationUtil", "located: " + LocationFenceInfo.getLatitude() + "," + LocationFenceInfo.getLongitude());
    }

    /**
     * Only the key location_distance turns -1 into the default, stored as its double text ("30.0"
     * for a default of 30). Every other value, including -1 under other keys, is stored as
     * String.valueOf(value).
     */
    private static void saveLocationValue(SharedPreferenceUtil sharedPreferenceUtil, String key, int value, double defaultValue) {
        if (key.equals("location_distance") && value == -1) {
            sharedPreferenceUtil.putString(key, String.valueOf(defaultValue));
        } else {
            sharedPreferenceUtil.putString(key, String.valueOf(value));
        }
    }
}

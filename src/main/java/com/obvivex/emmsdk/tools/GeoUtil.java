package com.obvivex.emmsdk.tools;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Coordinate helpers for geo fences: parsing stored coordinates and the great-circle distance
 * between two points, in metres.
 */
public class GeoUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    /** A fresh format each call, so callers on different threads share no state. */
    public static NumberFormat getNumberFormat() {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        return format;
    }

    /** Haversine distance between (lon1, lat1) and (lon2, lat2), all in degrees. */
    public static double calculateDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}

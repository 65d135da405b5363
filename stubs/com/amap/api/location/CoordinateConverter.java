/*
 * Stand-in for the AMap location SDK (com.amap.api.location): coordinate helpers. The distance is the
 * great-circle distance on a sphere of the earth's mean radius.
 */
package com.amap.api.location;

public class CoordinateConverter {

    private static final double EARTH_RADIUS_METERS = 6371008.8;

    /** Meters between two points; 0 when either is missing. */
    public static float calculateLineDistance(DPoint from, DPoint to) {
        if (from == null || to == null) {
            return 0f;
        }
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}

package com.alibaba.taurus.map.core.jsapi.model;

import java.io.Serializable;

/**
 * One point of a location trace as the client collects, caches (as JSON) and uploads it.
 */
public class TraceLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String traceId;
    public String deviceId;
    /** Which positioning gave the point. */
    public String geoRetrieveType;
    public double longitude;
    public double latitude;
    public long collectTime;
    public Features features;

    /**
     * The motion and precision of the fix.
     */
    public static class Features implements Serializable {

        private static final long serialVersionUID = 1L;

        public long time;
        public float speed;
        public float bearing;
        public double altitude;
        public float accuracy;
    }
}

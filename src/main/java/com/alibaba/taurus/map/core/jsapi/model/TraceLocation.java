package com.alibaba.taurus.map.core.jsapi.model;

import java.io.Serializable;

/**
 * One point of a location trace as the device keeps and uploads it: the trace it belongs to, the
 * device, how it was located, where, when it was collected, and the motion features at that time.
 */
public class TraceLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String traceId;
    private String deviceId;
    private String geoRetrieveType;
    private double longitude;
    private double latitude;
    private long collectTime;
    private Features features;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGeoRetrieveType() {
        return geoRetrieveType;
    }

    public void setGeoRetrieveType(String geoRetrieveType) {
        this.geoRetrieveType = geoRetrieveType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    /** The motion at the point: time, speed (m/s), bearing (degrees), altitude (m), accuracy (m). */
    public static class Features implements Serializable {

        private static final long serialVersionUID = 1L;

        private long time;
        private float speed;
        private float bearing;
        private double altitude;
        private float accuracy;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public float getBearing() {
            return bearing;
        }

        public void setBearing(float bearing) {
            this.bearing = bearing;
        }

        public double getAltitude() {
            return altitude;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public float getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }
    }
}

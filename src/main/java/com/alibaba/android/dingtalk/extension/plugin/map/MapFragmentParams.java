package com.alibaba.android.dingtalk.extension.plugin.map;

import java.io.Serializable;

/**
 * What a map fragment shows: a location (name, latitude, longitude) and its mode, 0 being a fixed
 * view of the given location and any other value a pickable map around the user's position.
 * Passed through intents, so it is Serializable.
 */
public class MapFragmentParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int mode;
    private String locationName;
    private double latitude;
    private double longitude;

    private MapFragmentParams(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static class Builder {

        private final MapFragmentParams params;

        public Builder(int mode) {
            params = new MapFragmentParams(mode);
        }

        public MapFragmentParams build() {
            return params;
        }
    }
}

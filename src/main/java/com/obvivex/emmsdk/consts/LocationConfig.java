package com.obvivex.emmsdk.consts;

/**
 * Location settings shared by the location commands.
 */
public class LocationConfig {

    /**
     * A located position younger than this many minutes is reported from the cache instead of
     * locating again.
     */
    public static final int LOCATION_CACHE_MINUTES = 5;
}

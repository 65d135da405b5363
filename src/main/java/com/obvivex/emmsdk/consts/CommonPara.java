package com.obvivex.emmsdk.consts;

/**
 * Location settings pushed with the user info: the shortest accepted interval of the location
 * timer, and the distance stored when the server sends none (-1).
 */
public class CommonPara {
    public static final double MIN_LOCATION_INTERVAL = 1.0;
    public static final double DEFAULT_DISTANCE = 0d;
}

/*
 * Stand-in for the AMap search SDK (com.amap.api.services): the error a search request raises.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** The result code of a request that succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }

    /** The reason the request failed. */
    public String getErrorMessage() {
        return getMessage();
    }
}

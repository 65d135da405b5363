/*
 * Stand-in for the AMap search SDK (com.amap.api.services): the error a search request raises.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): the unchecked exception the SDK throws.
 */
package com.amap.api.maps.model;

public class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): a marker placed on the map. There is no map
 * renderer here, so a marker is only the object that info windows are built for.
 */
package com.amap.api.maps.model;

public class Marker {
}

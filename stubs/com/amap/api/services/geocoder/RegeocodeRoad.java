/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a road near the point of a reverse
 * geocode.
 */
package com.amap.api.services.geocoder;

public class RegeocodeRoad {

    private String name;

    public RegeocodeRoad(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

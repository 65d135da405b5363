/*
 * Stand-in for the AMap search SDK (com.amap.api.services): the answer to a GeocodeQuery.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    private final GeocodeQuery geocodeQuery;

    public GeocodeResult(GeocodeQuery geocodeQuery) {
        this.geocodeQuery = geocodeQuery;
    }

    public GeocodeQuery getGeocodeQuery() {
        return geocodeQuery;
    }
}

/*
 * Stand-in for the AMap search SDK (com.amap.api.services): reverse geocoding. There is no AMap
 * address service here, so a point is turned into an address by the platform's geocoder
 * (android.location.Geocoder); where that has no answer the result holds no address (null from
 * getFromLocation, code 1000 with a null address from getFromLocationAsyn).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    /** Told when an asynchronous search is answered; 1000 means success. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Blocking: the address of the query's point, empty (no POIs, no roads) when none is known. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("invalid query");
        }
        if (!Geocoder.isPresent()) {
            return new RegeocodeAddress();
        }
        LatLonPoint point = query.getPoint();
        List<Address> found;
        try {
            // The query's radius, coordinate type and extensions are ignored. AMap reads the point
            // in the query's coordinate system, searches within the radius and returns nearby POIs
            // for "all". Here the point is read as given and the POI list always stays empty.
            found = new Geocoder(context, Locale.getDefault()).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            throw new AMapException(e.getMessage());
        }
        if (found == null || found.isEmpty()) {
            return new RegeocodeAddress();
        }
        return toRegeocodeAddress(found.get(0));
    }

    /** Runs getFromLocation off the main thread and answers the listener on it. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = null;
                int code = 1000;
                try {
                    address = getFromLocation(query);
                } catch (AMapException e) {
                    code = 1800;
                }
                final RegeocodeResult result = new RegeocodeResult(query, address);
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    private static RegeocodeAddress toRegeocodeAddress(Address address) {
        RegeocodeAddress result = new RegeocodeAddress();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String part = address.getAddressLine(i);
            if (!TextUtils.isEmpty(part)) {
                line.append(part);
            }
        }
        result.setFormatAddress(line.toString());
        result.setProvince(nonNull(address.getAdminArea()));
        result.setCity(nonNull(address.getLocality()));
        result.setDistrict(nonNull(address.getSubLocality()));
        result.setTownship(nonNull(address.getSubAdminArea()));
        result.setBuilding(nonNull(address.getFeatureName()));
        // adCode gets the postal code in this stub, whereas AMap gives the administrative division
        // code of the district.
        result.setAdCode(nonNull(address.getPostalCode()));
        result.setCountry(nonNull(address.getCountryName()));
        if (!TextUtils.isEmpty(address.getThoroughfare())) {
            List<RegeocodeRoad> roads = new ArrayList<>();
            roads.add(new RegeocodeRoad(address.getThoroughfare()));
            result.setRoads(roads);
        }
        return result;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

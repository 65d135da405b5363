/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): builds camera changes. Zoom levels run from 3 to
 * 20, as on the device's map.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Builds camera changes that the map applies to its current position, given the view's size. It
 * offers only centre, zoom, whole-position and bounds changes, without the SDK's zoomIn, zoomOut,
 * zoomBy, scrollBy, changeTilt and changeBearing.
 */
public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Moves the centre, keeping zoom, tilt and bearing. */
    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return changeLatLng(latLng);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    /**
     * Centres on the bounds and picks the largest zoom at which they fit in the view less the
     * padding (web-mercator: 256 pixels span the world at zoom 0).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                LatLng center = bounds.getCenter();
                int w = Math.max(1, width - 2 * padding);
                int h = Math.max(1, height - 2 * padding);
                double lngSpan = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
                double latFraction = Math.max(1e-9, (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI));
                double zoomX = Math.log(w / 256.0 / (lngSpan / 360.0)) / Math.log(2);
                double zoomY = Math.log(h / 256.0 / latFraction) / Math.log(2);
                float zoom = (width <= 0 || height <= 0) ? current.zoom : (float) Math.min(zoomX, zoomY);
                return new CameraPosition(center, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}

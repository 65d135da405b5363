/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map's controls and gestures. Nothing is
 * drawn; the settings are kept so they can be read back.
 */
package com.amap.api.maps;

/**
 * Keeps the map's control and gesture flags so they can be read back. Unlike the SDK's class,
 * scroll, zoom and tilt gestures have no setters of their own here, so they change only through
 * setAllGesturesEnabled.
 */
public class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private int logoPosition;

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    /** Turns every gesture on or off at once. */
    public void setAllGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        this.scrollGesturesEnabled = enabled;
        this.zoomGesturesEnabled = enabled;
        this.tiltGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setLogoPosition(int position) {
        this.logoPosition = position;
    }

    public int getLogoPosition() {
        return logoPosition;
    }
}

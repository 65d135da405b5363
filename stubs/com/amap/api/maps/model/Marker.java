/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): a marker placed on the map. A map is a device:
 * there is no map renderer here, so a marker keeps its state (position, texts, icon, tag, info
 * window shown or not) in memory, and removing it takes it off its map's list. Showing or hiding
 * its info window is handed to its map, whose view shows the window at the marker.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    private boolean visible;
    private boolean flat;
    private Object object;
    private boolean infoWindowShown;
    private int positionX = -1;
    private int positionY = -1;
    private boolean removed;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.draggable = options.isDraggable();
        this.visible = options.isVisible();
        this.flat = options.isFlat();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.positionX = -1;
        this.positionY = -1;
    }

    /** Pins the marker to a point of the screen: it then stays there while the camera moves. */
    public void setPositionByPixels(int x, int y) {
        this.positionX = x;
        this.positionY = y;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFlat() {
        return flat;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        infoWindowShown = !removed && visible;
        if (map != null) {
            map.infoWindowChanged(this);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        if (map != null) {
            map.infoWindowChanged(this);
        }
    }

    /** The point of the map view the marker is pinned to (setPositionByPixels), or null. */
    public android.graphics.Point getPositionByPixels() {
        return positionX < 0 ? null : new android.graphics.Point(positionX, positionY);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        infoWindowShown = false;
        if (map != null) {
            map.removeMarker(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Drops what the marker holds; it is removed from the map first. */
    public void destroy() {
        if (!removed) {
            remove();
        }
        icon = null;
        object = null;
    }
}

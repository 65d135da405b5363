/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): a circle on the map. A map is a device:
 * nothing is drawn; the circle keeps its state, and removing it takes it off its map's list.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Circle {

    private final AMap map;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private boolean visible;

    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
        this.visible = options.isVisible();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (map != null) {
            map.removeCircle(this);
        }
    }
}

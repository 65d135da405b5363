package com.alibaba.dingtalk.runtimebase.models;

import java.io.Serializable;

/**
 * The marker a location page draws at the shown place: its drawable and the anchor point of the
 * drawable (0..1 of its width and height) that sits on the place.
 */
public class LocationMarker implements Serializable {

    private static final long serialVersionUID = 1L;

    public int redId;
    public float anchorX;
    public float anchorY;
}

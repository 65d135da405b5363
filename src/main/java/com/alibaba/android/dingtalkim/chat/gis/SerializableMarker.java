/*
 * Carries the data for one member marker on the location-sharing map: coordinates, heading,
 * anchor, size, display attributes and the member's profile. By default the icon is anchored at
 * its horizontal centre and bottom edge, fully opaque.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import taurus.ObjectsCompatUtils;

/**
 * 可序列化的地图标注数据
 */
public class SerializableMarker implements Serializable {

    private static final long serialVersionUID = -848598603578933287L;
    public double latitude;
    public double longitude;
    public String iconPath;
    public String title;
    public int rotate = 0;
    public double alpha = 1;
    public double anchorX = 0.5;
    public double anchorY = 1;
    public int width, height;
    public JSONObject style;
    public JSONObject label;
    public UserProfileObject userProfileObject;

    /**
     * Equality and hash depend only on the profile, so two markers for the same profile at
     * different positions compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SerializableMarker that = (SerializableMarker) o;
        return ObjectsCompatUtils.equalsSafe(userProfileObject, that.userProfileObject);
    }

    @Override
    public int hashCode() {
        return (userProfileObject != null ? userProfileObject.hashCode() : 0);
    }
}

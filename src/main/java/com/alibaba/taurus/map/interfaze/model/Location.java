package com.alibaba.taurus.map.interfaze.model;

import java.io.Serializable;

/**
 * A place chosen on the map: its coordinates, title and address, its administrative area and, as
 * text in meters, its distance from the device.
 */
public class Location implements Serializable {
    public Double latitude;
    public Double longitude;
    public String title;
    public String snippet;
    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String adName;
    public String adCode;
    public String postCode;
    public String distance;
}

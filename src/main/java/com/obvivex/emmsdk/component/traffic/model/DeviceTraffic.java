/*
 * Holds device-wide SIM and Wi-Fi traffic totals, with a mobile string and an end time.
 */
package com.obvivex.emmsdk.component.traffic.model;

public class DeviceTraffic {
    public String mobile;
    public long simTraffic;
    public long wifiTraffic;
    public String endtime;
}

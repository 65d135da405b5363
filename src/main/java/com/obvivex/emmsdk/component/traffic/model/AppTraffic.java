/*
 * Holds one app's traffic counts for each SIM slot and for Wi-Fi, with its package, name and end
 * time.
 */
package com.obvivex.emmsdk.component.traffic.model;

public class AppTraffic {
    public String apppackage;
    public String appname;
    public long sim1num;
    public long sim2num;
    public long wifinum;
    public String endtime;
}

/*
 * Groups one device-wide traffic record with a list of per-app records.
 */
package com.obvivex.emmsdk.component.traffic.model;

import java.util.List;

public class TrafficModel {
    public DeviceTraffic deviceFlows;
    public List<AppTraffic> appFlows;
}

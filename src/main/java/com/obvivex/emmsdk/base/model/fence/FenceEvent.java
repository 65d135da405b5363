package com.obvivex.emmsdk.base.model.fence;

/**
 * One fence in/out event as uploaded to the server: the policy, fence and event types, the matched
 * time unit or geo point, and when it happened.
 */
public class FenceEvent {
    public String policyId;
    public String fenceType;
    public String eventType;
    public String effectiveDate;
    public String expiredDate;
    public String startTime;
    public String endTime;
    public String day;
    public String type;
    public String longitude;
    public String latitude;
    public String distance;
    public String unit;
    public String isGeoFenceType;
    public String occurTime;
}

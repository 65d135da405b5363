/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the options of a location client.
 */
package com.amap.api.location;

/**
 * Stores the location client's settings in fields, and each setter returns this so calls can be
 * chained. Unlike the SDK's class, it has no getters for the timeout, mode, mock, sensor or Wi-Fi
 * scan settings. Those values can be set here but never read back.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    private long interval = 2000L;
    private long httpTimeOut = 30000L;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean locationCacheEnable = true;
    private boolean mockEnable = true;
    private boolean sensorEnable;
    private boolean wifiActiveScan = true;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation || onceLocationLatest;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    @Override
    public String toString() {
        return "interval=" + interval + ", httpTimeOut=" + httpTimeOut + ", mode=" + locationMode
                + ", needAddress=" + needAddress + ", once=" + onceLocation + ", onceLatest=" + onceLocationLatest
                + ", cache=" + locationCacheEnable + ", mock=" + mockEnable + ", sensor=" + sensorEnable
                + ", wifiScan=" + wifiActiveScan;
    }
}

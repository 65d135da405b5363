package com.obvivex.emmsdk.base.model.fence;

/**
 * One stored fence policy row: its row id and flow number, the fence policy JSON (fenceInfo), the
 * geo, time and mixed rules that decide whether the device is inside it, and whether the device
 * was inside it at the last check (actived).
 */
public class FenceModel {
    public int id;
    public String flowNum;
    public String fenceInfo;
    public String geoRule;
    public String timeRule;
    public String mixRule;
    public boolean actived;

    @Override
    public String toString() {
        return "FenceModel{id=" + id + ", flowNum=" + flowNum + ", actived=" + actived
                + ", geoRule=" + geoRule + ", timeRule=" + timeRule + ", mixRule=" + mixRule + "}";
    }
}

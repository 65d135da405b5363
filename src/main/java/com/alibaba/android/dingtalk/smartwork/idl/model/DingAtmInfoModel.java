/*
 * Decodes one device's details for a corp by tag: ids, name, admin and face-check flags, distance
 * settings and MAC address. Tag 9 is skipped. supportScenes has no FieldId and no decode case, so
 * decode leaves it unset.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class DingAtmInfoModel implements FieldDecoder {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public long deviceUid;
    @FieldId(3)
    public long devId;
    @FieldId(4)
    public long devServiceId;
    @FieldId(5)
    public String deviceName;
    @FieldId(6)
    public boolean isAtmAdmin;
    @FieldId(7)
    public int distance;
    @FieldId(8)
    public Boolean needCheckFace;
    @FieldId(10)
    public Integer distanceMode;
    @FieldId(11)
    public String macAddress;
    public List<String> supportScenes;

    public DingAtmInfoModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        // Tags 2, 3, 4, 6 and 7 unbox into primitive fields, so their values must be non-null
        // objects of the cast type. devServiceId is read as a Long here, unlike the Integer in
        // DingAtmItemModel and BleCheckResultModel. An absent tag leaves zero or false in these
        // fields rather than null.
        switch(tag) {
            case 1:
                this.corpId = (String)value;
                break;
            case 2:
                this.deviceUid = (Long)value;
                break;
            case 3:
                this.devId = (Long)value;
                break;
            case 4:
                this.devServiceId = (Long)value;
                break;
            case 5:
                this.deviceName = (String)value;
                break;
            case 6:
                this.isAtmAdmin = (Boolean)value;
                break;
            case 7:
                this.distance = (Integer)value;
                break;
            case 8:
                this.needCheckFace = (Boolean)value;
                break;
            case 9:
            default:
                break;
            case 10:
                this.distanceMode = (Integer)value;
                break;
            case 11:
                this.macAddress = (String)value;
        }

    }
}

/*
 * Decodes one device entry from a corp's list by tag, with tags 1 to 10 matching the FieldId
 * numbers without gaps. It carries the same fields as DingAtmInfoModel minus corpId, but all as
 * boxed types, so an absent tag leaves null instead of zero or false.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class DingAtmItemModel implements FieldDecoder {
    @FieldId(1)
    public Long deviceUid;
    @FieldId(2)
    public Long devId;
    @FieldId(3)
    public Integer devServiceId;
    @FieldId(4)
    public String deviceName;
    @FieldId(5)
    public Boolean isAtmAdmin;
    @FieldId(6)
    public Integer distance;
    @FieldId(7)
    public Boolean needCheckFace;
    @FieldId(8)
    public Integer distanceMode;
    @FieldId(9)
    public String macAddress;
    @FieldId(10)
    public List<String> supportScenes;

    public DingAtmItemModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        // devServiceId is an Integer here but a Long in DingAtmInfoModel, so values cannot be
        // assigned between the two classes directly. supportScenes is decoded here, while
        // DingAtmInfoModel never sets it.
        switch(tag) {
            case 1:
                this.deviceUid = (Long)value;
                break;
            case 2:
                this.devId = (Long)value;
                break;
            case 3:
                this.devServiceId = (Integer)value;
                break;
            case 4:
                this.deviceName = (String)value;
                break;
            case 5:
                this.isAtmAdmin = (Boolean)value;
                break;
            case 6:
                this.distance = (Integer)value;
                break;
            case 7:
                this.needCheckFace = (Boolean)value;
                break;
            case 8:
                this.distanceMode = (Integer)value;
                break;
            case 9:
                this.macAddress = (String)value;
                break;
            case 10:
                this.supportScenes = (List)value;
        }

    }
}

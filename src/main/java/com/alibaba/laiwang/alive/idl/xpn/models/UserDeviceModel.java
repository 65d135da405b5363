/*
 * Describes a device for the registration call and fills its fields from decoded values by field
 * id; ids 5 and 7 are not used. Two models are equal when token, system, package name, device id
 * and umid token match. supportProfileId takes no part in equality or in the text form.
 */
package com.alibaba.laiwang.alive.idl.xpn.models;

import android.text.TextUtils;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Model: 设备Token
 */
public final class UserDeviceModel implements FieldDecoder {
    /** 设备Token */
    @FieldId(value = 1)
    public String deviceToken;

    /**
     * the type of the system
     */
    @FieldId(value = 2)
    public Integer system;
    /** 包名 */
    @FieldId(value = 3)
    public String packageName;
    /** 设备id */
    @FieldId(value = 4)
    public String deviceId;
    @FieldId(value = 6)
    public String umidToken;
    @FieldId(value = 8)
    public Integer supportProfileId;


    /**
     * Values are cast without checking. Id 8 fills supportProfileId, and any id not listed is
     * skipped.
     */
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.deviceToken = (String) value;
                break;
            case 2:
                this.system = (Integer) value;
                break;
            case 3:
                this.packageName = (String) value;
                break;
            case 4:
                this.deviceId = (String) value;
                break;
            case 6:
                this.umidToken = (String) value;
                break;
            case 8:
                this.supportProfileId = (Integer) value;
                break;
        }
    }

    @Override
    public boolean equals(Object o){
        // The instanceof test also makes a null argument return false before any field is read.
        if(!(o instanceof UserDeviceModel)){
            return false;
        }

        if(o == this){
            return true;
        }

        UserDeviceModel oUserModel = (UserDeviceModel)o;

        // A null system on this side makes two distinct objects unequal: two models with identical
        // strings and system null compare false, while the same instance still matches through the
        // identity check above. Strings compare with TextUtils.equals, so two nulls count as
        // equal.
        return TextUtils.equals(this.deviceToken, oUserModel.deviceToken)
            && this.system!=null && this.system.equals(oUserModel.system)
            && TextUtils.equals(this.packageName, oUserModel.packageName)
            && ((this.deviceId == null && oUserModel.deviceId==null) || TextUtils.equals(this.deviceId, oUserModel.deviceId))
            && ((this.umidToken == null && oUserModel.umidToken==null) || TextUtils.equals(this.umidToken, oUserModel.umidToken));


    }

    /**
     * Omits supportProfileId, matching the fields that equals compares.
     */
    @Override
    public String toString(){
        String text ="UserDeviceModel{" +
                    "deviceToken='"+this.deviceToken+'\''+
                    ", system="+this.system+
                    ", packageName='"+this.packageName+'\''+
                    ", deviceId='"+this.deviceId +'\''+
                    ", umidToken='"+this.umidToken+'\''+
                    '}';
        return text;
    }
}

/*
 * Holds the access values and device identifiers for one tenant, filled one field at a time by
 * decode. Each id passed to decode matches the @FieldId number on a field. Ids outside 1 to 5 are
 * ignored, so a field the payload does not carry keeps its old value, which is null on a new
 * instance.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public final class EntAccessModel implements Serializable, FieldDecoder {

    /**
     * Fixed so that serialized instances still match the class; changing it makes existing streams
     * fail to deserialize.
     */
    private static final long serialVersionUID = -1840075063890838320L;

    /** 应用接入 */
    @FieldId(value = 1)
    public String appKey;
    /** 租户接口资源access */
    @FieldId(value = 2)
    public String accessToken;
    /** 租户分配的租户标识 */
    @FieldId(value = 3)
    public String realmAccessCode;
    /** 统一设备id */
    @FieldId(value = 4)
    public String umid;

    @FieldId(value = 5)
    public String macAddress;

    /**
     * Each known id casts its value to String, so a value of another type throws
     * ClassCastException.
     */
    @Override public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                appKey = (String)value;
                break;
            }
            case 2: {
                accessToken = (String)value;
                break;
            }
            case 3: {
                realmAccessCode = (String)value;
                break;
            }
            case 4: {
                umid = (String)value;
                break;
            }
            case 5: {
                macAddress = (String)value;
                break;
            }
            default: {
                break;
            }
        }
    }
}

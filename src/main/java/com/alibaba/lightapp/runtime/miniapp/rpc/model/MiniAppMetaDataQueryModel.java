/*
 * Describes one mini app metadata query: the id, requested and local versions, extra JSON, a
 * launch time and several flags. decode assigns fields by FieldId index, and toString prints all
 * eight. Two fields start with defaults that hold until decode overwrites them.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppMetaDataQueryModel implements FieldDecoder {

    @FieldId(1)
    public String miniAppId;

    @FieldId(2)
    public String version;

    @FieldId(3)
    public String extendedJson;

    /**
     * Starts as false, so an object never decoded at index 4 reads as not a main query. Decoding a
     * null value at index 4 replaces the default with null.
     */
    @FieldId(4)
    public Boolean isMainQuery = false;

    @FieldId(5)
    public String localVersion;

    /**
     * Stays 999 unless decode receives index 6.
     */
    @FieldId(6)
    public Integer querySource = 999;   //查询源

    @FieldId(7)
    public Boolean supportSubPackages;

    @FieldId(8)
    public Long lastLaunchTime;

    @Override
    public void decode(int index, Object value) {
        // Indexes 1 to 8 follow the FieldId order, and other indexes are ignored. A mismatched
        // value type throws ClassCastException.
        switch (index) {
            case 1:
                this.miniAppId = (String) value;
                break;
            case 2:
                this.version = (String) value;
                break;
            case 3:
                this.extendedJson = (String) value;
                break;
            case 4:
                this.isMainQuery = (Boolean) value;
                break;
            case 5:
                this.localVersion = (String) value;
                break;
            case 6:
                this.querySource = (Integer) value;
                break;
            case 7:
                this.supportSubPackages = (Boolean) value;
                break;
            case 8:
                this.lastLaunchTime = (Long) value;
                break;
        }
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and null fields print as null; for example,
        // a null version gives version='null'.
        return "MiniAppMetaDataQueryModel{" +
                "miniAppId='" + miniAppId + '\'' +
                ", version='" + version + '\'' +
                ", extendedJson='" + extendedJson + '\'' +
                ", isMainQuery=" + isMainQuery +
                ", localVersion='" + localVersion + '\'' +
                ", querySource=" + querySource +
                ", supportSubPackages=" + supportSubPackages +
                ", lastLaunchTime=" + lastLaunchTime +
                '}';
    }
}

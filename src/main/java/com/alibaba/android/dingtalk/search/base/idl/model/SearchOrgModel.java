/*
 * Holds ten fields for one organisation: orgId, name, corpId, logo media id, region, auth level,
 * industry code, province, city and industry. decode maps an index from 1 to 10 to the field with
 * the same @FieldId and casts to that field's boxed type, so a null is kept as null. Any other
 * index returns without a change.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SearchOrgModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public String logoMediaId;
    @FieldId(5)
    public Long regionId;
    @FieldId(6)
    public Integer authLevel;
    @FieldId(7)
    public Integer industryCode;
    @FieldId(8)
    public String locationProvince;
    @FieldId(9)
    public String locationCity;
    @FieldId(10)
    public String industry;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.orgId = (Long) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.corpId = (String) value;
                return;
            case 4:
                this.logoMediaId = (String) value;
                return;
            case 5:
                // Boxed casts do not convert between number types, so an Integer passed for field
                // 5 (a Long) or a Long passed for fields 6 and 7 (Integers) throws
                // ClassCastException.
                this.regionId = (Long) value;
                return;
            case 6:
                this.authLevel = (Integer) value;
                return;
            case 7:
                this.industryCode = (Integer) value;
                return;
            case 8:
                this.locationProvince = (String) value;
                return;
            case 9:
                this.locationCity = (String) value;
                return;
            case 10:
                this.industry = (String) value;
                return;
            default:
                return;
        }
    }
}

/*
 * Holds one address record: an Integer address id and status, plus strings for name, province,
 * city, area, detail address, org name and corp id. decode fills them through a switch on indices
 * 1 to 9, and each case assigns one field and returns at once.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OrgEcAddressModel implements FieldDecoder {
    @FieldId(1)
    public Integer addressId;
    @FieldId(5)
    public String area;
    @FieldId(4)
    public String city;
    @FieldId(9)
    public String corpId;
    @FieldId(6)
    public String detailAddress;
    @FieldId(2)
    public String name;
    @FieldId(8)
    public String orgName;
    @FieldId(3)
    public String province;
    @FieldId(7)
    public Integer status;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        // Each case returns right after its assignment, so no case falls through into the next
        // field. Adding a case without its return would also overwrite the following field with
        // the same value, or fail on its cast.
        switch (index) {
            case 1:
                this.addressId = (Integer) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.province = (String) value;
                return;
            case 4:
                this.city = (String) value;
                return;
            case 5:
                this.area = (String) value;
                return;
            case 6:
                this.detailAddress = (String) value;
                return;
            case 7:
                this.status = (Integer) value;
                return;
            case 8:
                this.orgName = (String) value;
                return;
            case 9:
                this.corpId = (String) value;
                return;
            // Indices outside 1 to 9 reach default and leave every field as it was.
            default:
                return;
        }
    }
}

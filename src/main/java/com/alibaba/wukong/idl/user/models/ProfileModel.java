/*
 * Holds one user profile whose thirteen public fields are filled by decode, one field id per call,
 * so any field never decoded stays null.
 */
package com.alibaba.wukong.idl.user.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ProfileModel implements FieldDecoder {

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public String nick;

    @FieldId(3)
    public String nickPinyin;

    @FieldId(4)
    public Integer gender;

    @FieldId(5)
    public String avatar;

    @FieldId(6)
    public String remark;

    @FieldId(7)
    public Long dob;

    @FieldId(8)
    public String city;

    @FieldId(9)
    public String stateCode;

    @FieldId(10)
    public String mobile;

    /**
     * Boolean wrapper, so null means the value was never decoded rather than false.
     */
    @FieldId(11)
    public Boolean isActive;

    @FieldId(12)
    public Long ver;

    /**
     * Unlike AliasModel, extension here is a plain String, not a map.
     */
    @FieldId(13)
    public String extension;

    @Override
    public void decode(int field, Object value) {
        // Ids 1 to 13 map to the fields in declaration order; any other id is ignored, a null
        // value clears the field, and a value of another type throws ClassCastException at the
        // cast.
        switch (field) {
        case 1:
            openId = (Long) value;
            break;
        case 2:
            nick = (String) value;
            break;
        case 3:
            nickPinyin = (String) value;
            break;
        case 4:
            gender = (Integer) value;
            break;
        case 5:
            avatar = (String) value;
            break;
        case 6:
            remark = (String) value;
            break;
        case 7:
            dob = (Long) value;
            break;
        case 8:
            city = (String) value;
            break;
        case 9:
            stateCode = (String) value;
            break;
        case 10:
            mobile = (String) value;
            break;
        case 11:
            isActive = (Boolean) value;
            break;
        case 12:
            ver = (Long) value;
            break;
        case 13:
            extension = (String) value;
            break;
        default:
            break;
        }
    }
}

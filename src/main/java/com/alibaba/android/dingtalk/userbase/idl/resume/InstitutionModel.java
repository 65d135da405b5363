/*
 * Describes an institution by id, name, type, source, logo URL and virtualOrgId, filled through
 * decode from field indexes 1 to 6. The education and work experience models nest it as their
 * institution field.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class InstitutionModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    /**
     * 机构id
     */
    @FieldId(1)
    public String institutionId;

    /**
     * 机构名称
     */
    @FieldId(2)
    public String name;

    /**
     * 机构类别
     */
    @FieldId(3)
    public Integer institutionType;

    /**
     * 机构数据来源
     */
    @FieldId(4)
    public String sourceType;

    /**
     * 机构logo
     */
    @FieldId(5)
    public String logoUrl;

    /**
     * 机构virtualOrgId
     */
    @FieldId(6)
    public Long virtualOrgId;
    
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                institutionId = (String) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                // institutionType is a boxed Integer, so it stays null until index 3 is decoded.
                institutionType = (Integer) value;
                break;
            case 4:
                sourceType = (String) value;
                break;
            case 5:
                logoUrl = (String) value;
                break;
            case 6:
                // The value must already be a Long: an Integer holding the same number throws
                // ClassCastException, because a cast does not widen boxed types.
                virtualOrgId = (Long) value;
                break;
            default:
                break;
        }
    }
}

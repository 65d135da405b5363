/*
 * Holds one contact record: ids, uid, avatar, name, customer name, state code, mobile, a list of
 * extension properties and a data string. decode assigns one field per call by field number 1 to
 * 10. Numbers outside that range are ignored, and fields that are never sent stay null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CrmContactModel implements FieldDecoder {
    @FieldId(1)
    public String contactId;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(4)
    public String name;
    @FieldId(5)
    public String customerName;
    @FieldId(6)
    public String stateCode;
    @FieldId(7)
    public String mobile;
    @FieldId(8)
    public List<OrgExtPropertyModel> contactExtPropertyList;
    @FieldId(9)
    public String customerId;
    @FieldId(10)
    public String data;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.contactId = (String)value;
                return;
            }
            case 2: {
                // Only uid is numeric; every other case casts to String or List.
                this.uid = (Long)value;
                return;
            }
            case 3: {
                this.avatarMediaId = (String)value;
                return;
            }
            case 4: {
                this.name = (String)value;
                return;
            }
            case 5: {
                this.customerName = (String)value;
                return;
            }
            case 6: {
                this.stateCode = (String)value;
                return;
            }
            case 7: {
                this.mobile = (String)value;
                return;
            }
            case 8: {
                // The List cast is unchecked, so elements are not verified as OrgExtPropertyModel
                // until they are read.
                this.contactExtPropertyList = (List<OrgExtPropertyModel>)value;
                return;
            }
            case 9: {
                this.customerId = (String)value;
                return;
            }
            case 10: {
                // data is stored as an opaque String, and this method does no parsing of it.
                this.data = (String)value;
                return;
            }
        }
    }
}

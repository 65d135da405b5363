/*
 * Holds one customer record: id, name, summary, contact count and three string payloads,
 * valueData, formData and ext. decode sets each from field numbers 1 to 7, and unknown numbers
 * change nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CrmCustomerModel implements FieldDecoder {
    @FieldId(1)
    public String customerId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String summary;
    @FieldId(4)
    public Integer contactCount;
    @FieldId(5)
    public String valueData;
    @FieldId(6)
    public String formData;
    @FieldId(7)
    public String ext;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.customerId = (String)value;
                return;
            }
            case 2: {
                this.name = (String)value;
                return;
            }
            case 3: {
                this.summary = (String)value;
                return;
            }
            case 4: {
                // contactCount is the only non-String field; it must arrive as an Integer and is
                // null when not sent.
                this.contactCount = (Integer)value;
                return;
            }
            case 5: {
                this.valueData = (String)value;
                return;
            }
            case 6: {
                // valueData, formData and ext are stored as raw Strings without any parsing.
                this.formData = (String)value;
                return;
            }
            case 7: {
                this.ext = (String)value;
                return;
            }
        }
    }
}

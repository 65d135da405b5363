/*
 * Gathers eight fields, including raw activeInfo bytes, a device type and MAC, an Integer
 * devServid and a Long orgid. decode assigns each from field numbers 1 to 8, and unknown numbers
 * are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BindAndActiveModel implements FieldDecoder {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String deviceType;
    @FieldId(3)
    public byte[] activeInfo;
    @FieldId(4)
    public String desc;
    @FieldId(5)
    public String nick;
    @FieldId(6)
    public Integer devServid;
    @FieldId(7)
    public Long orgid;
    @FieldId(8)
    public String deviceMac;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.corpId = (String)value;
                return;
            }
            case 2: {
                this.deviceType = (String)value;
                return;
            }
            case 3: {
                // The byte array reference is stored as given, and this method makes no copy, so
                // later writes to that same array show up here.
                this.activeInfo = (byte[])value;
                return;
            }
            case 4: {
                this.desc = (String)value;
                return;
            }
            case 5: {
                this.nick = (String)value;
                return;
            }
            case 6: {
                // devServid must be an Integer and orgid at field 7 a Long; mixing them up throws
                // ClassCastException.
                this.devServid = (Integer)value;
                return;
            }
            case 7: {
                this.orgid = (Long)value;
                return;
            }
            case 8: {
                this.deviceMac = (String)value;
                return;
            }
        }
    }
}

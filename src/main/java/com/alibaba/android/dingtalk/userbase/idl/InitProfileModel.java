/*
 * Holds the values used to set up a profile: avatar mediaId, nick, password, state code and phone
 * number. They are filled through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

/**
 * Unlike the other models this class is neither final nor limited to FieldDecoder. It also
 * implements Serializable, so all five String fields, password included, are part of its
 * serialized form.
 */
public class InitProfileModel implements Serializable, FieldDecoder {
    @FieldId(1)
    public String avatarMediaId;
    @FieldId(5)
    public String phoneNumber;
    @FieldId(4)
    public String stateCode;
    @FieldId(3)
    public String password;
    @FieldId(2)
    public String nick;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.avatarMediaId = (String) value;
                break;
            case 2:
                this.nick = (String) value;
                break;
            case 3:
                this.password = (String) value;
                break;
            case 4:
                this.stateCode = (String) value;
                break;
            case 5:
                this.phoneNumber = (String) value;
                break;
        }
    }
}

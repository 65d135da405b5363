/*
 * Holds four per-friend Boolean flags, filled through decode by field number. FriendModel field 12
 * carries an instance of this class.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class FriendSettingModel implements FieldDecoder {
    @FieldId(3)
    public Boolean isShowMobile;
    @FieldId(2)
    public Boolean isHide;
    @FieldId(1)
    public Boolean isShield;
    /**
     * Declared last but still field 4. Each flag is a boxed Boolean that stays null until decoded,
     * so callers must check for null before unboxing.
     */
    @FieldId(4)
    public Boolean isShowMail;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.isShield = (Boolean) value;
                break;
            case 2:
                this.isHide = (Boolean) value;
                break;
            case 3:
                this.isShowMobile = (Boolean) value;
                break;
            case 4:
                this.isShowMail = (Boolean) value;
                break;
        }
    }
}

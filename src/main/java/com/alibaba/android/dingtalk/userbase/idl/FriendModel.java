/*
 * Holds one friend record as boxed public fields that a decoder fills by calling decode once per
 * received field, passing the field number and an already-typed value. Each field's @FieldId
 * number matches the switch case that assigns it, so changing one means changing the other. Nested
 * values such as UserProfileModel, CardProfileModel and FriendSettingModel arrive as finished
 * objects, and decode stores their references as given. A field stays null until its number is
 * decoded, so a missing value can be told apart from false or zero.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardProfileModel;
import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class FriendModel implements FieldDecoder {
    @FieldId(19)
    public String uidCipher;
    @FieldId(18)
    public String cardPhoneNumber;
    @FieldId(17)
    public Long roomCreate;
    @FieldId(16)
    public Long modifyAt;
    @FieldId(15)
    public String picUrl;
    @FieldId(14)
    public String alias;
    @FieldId(13)
    public String uidEnc;
    @FieldId(12)
    public FriendSettingModel setting;
    @FieldId(11)
    public Long gmtCreate;
    @FieldId(10)
    public String remark;
    @FieldId(9)
    public List<String> tags;
    @FieldId(8)
    public String location;
    @FieldId(7)
    public Long roomId;
    @FieldId(6)
    public CardProfileModel card;
    @FieldId(5)
    public Boolean isShowMobile;
    @FieldId(4)
    public Boolean initiator;
    @FieldId(3)
    public UserProfileModel userProfileModel;
    @FieldId(2)
    public Integer status;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int fieldNumber, Object value) {
        // A number with no case, such as 20, falls out of the switch and changes nothing. A value
        // of the wrong runtime type throws ClassCastException, and null simply clears the field.
        switch(fieldNumber) {
            case 1:
                this.uid = (Long) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.userProfileModel = (UserProfileModel) value;
                break;
            case 4:
                this.initiator = (Boolean) value;
                break;
            case 5:
                this.isShowMobile = (Boolean) value;
                break;
            case 6:
                this.card = (CardProfileModel) value;
                break;
            case 7:
                this.roomId = (Long) value;
                break;
            case 8:
                this.location = (String) value;
                break;
            case 9:
                // Because of erasure this cast checks only that the value is a List, so a list
                // with non-String elements is stored and fails later when an element is read.
                this.tags = (List<String>) value;
                break;
            case 10:
                this.remark = (String) value;
                break;
            case 11:
                this.gmtCreate = (Long) value;
                break;
            case 12:
                this.setting = (FriendSettingModel) value;
                break;
            case 13:
                this.uidEnc = (String) value;
                break;
            case 14:
                this.alias = (String) value;
                break;
            case 15:
                this.picUrl = (String) value;
                break;
            case 16:
                this.modifyAt = (Long) value;
                break;
            case 17:
                this.roomCreate = (Long) value;
                break;
            case 18:
                this.cardPhoneNumber = (String) value;
                break;
            case 19:
                this.uidCipher = (String) value;
                break;
        }
    }
}

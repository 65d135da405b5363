/*
 * Holds one friend request as boxed fields filled through decode by field number. Numbers 1 to 18
 * each map to exactly one field, and each case must match its @FieldId. Nested values
 * (UserProfileModel, CardProfileModel, FriendRequestSourceModel) are stored as received. Fields
 * that are never decoded stay null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardProfileModel;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class FriendRequestModel implements FieldDecoder {
    @FieldId(18)
    public String uidCipher;
    @FieldId(17)
    public FriendRequestSourceModel friendRequestSourceModel;
    @FieldId(16)
    public Boolean isSendCard;
    @FieldId(15)
    public CardProfileModel card;
    @FieldId(14)
    public Boolean isHide;
    @FieldId(13)
    public Long modifyAt;
    @FieldId(12)
    public Integer mobileSource;
    @FieldId(11)
    public String keyword;
    @FieldId(10)
    public String uidEnc;
    @FieldId(9)
    public String stateCode;
    @FieldId(8)
    public String mobile;
    @FieldId(7)
    public Boolean isShowMobile;
    @FieldId(6)
    public Boolean isRead;
    @FieldId(5)
    public String remark;
    @FieldId(4)
    public Integer source;
    @FieldId(3)
    public UserProfileModel userProfileModel;
    @FieldId(2)
    public Integer status;
    /**
     * Declaration runs from 18 down to 1, while the switch runs upward; the two are linked only by
     * number.
     */
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Any number outside 1 to 18 is ignored. A value whose type differs from the field's type
        // throws ClassCastException before anything is assigned.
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
                // Field 4 holds a plain Integer source, and field 17 separately holds a
                // FriendRequestSourceModel that has its own source field; decoding one does not
                // set the other.
                this.source = (Integer) value;
                break;
            case 5:
                this.remark = (String) value;
                break;
            case 6:
                this.isRead = (Boolean) value;
                break;
            case 7:
                this.isShowMobile = (Boolean) value;
                break;
            case 8:
                this.mobile = (String) value;
                break;
            case 9:
                this.stateCode = (String) value;
                break;
            case 10:
                this.uidEnc = (String) value;
                break;
            case 11:
                this.keyword = (String) value;
                break;
            case 12:
                this.mobileSource = (Integer) value;
                break;
            case 13:
                this.modifyAt = (Long) value;
                break;
            case 14:
                this.isHide = (Boolean) value;
                break;
            case 15:
                this.card = (CardProfileModel) value;
                break;
            case 16:
                this.isSendCard = (Boolean) value;
                break;
            case 17:
                // The nested object is assigned by reference, so this instance keeps it exactly as
                // the decoder built it.
                this.friendRequestSourceModel = (FriendRequestSourceModel) value;
                break;
            case 18:
                this.uidCipher = (String) value;
                break;
        }
    }
}

/*
 * Holds the fields of a login result, filled one field at a time through decode, which a caller
 * drives with a numeric index and a value that is already of the right type. Each @FieldId number
 * on a field equals the case index in decode that writes it, so an annotation and its switch case
 * must change together. Nothing here validates or combines values. The object accumulates whatever
 * the caller passes, in any order, and a repeated index overwrites the earlier value.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Every field is a boxed type, so a field whose index decode never receives stays null rather than
 * taking a zero or false default.
 */
public final class LoginResultModel implements FieldDecoder {
    /**
     * Fields are declared alphabetically, not by id. The id, not the position, links a field to
     * its decode case.
     */
    @FieldId(10)
    public String accessToken;
    @FieldId(23)
    public AlipayConfirmModel alipayConfirmModel;
    @FieldId(2)
    public String appKey;
    @FieldId(21)
    public String avatarMediaId;
    @FieldId(15)
    public String deviceCorpId;
    @FieldId(16)
    public String deviceCorpName;
    @FieldId(1)
    public String domain;
    @FieldId(12)
    public Long expiredTime;
    @FieldId(26)
    public Boolean forceBindMobile;
    @FieldId(25)
    public GenericErrorModel genericErrorModel;
    @FieldId(20)
    public Boolean inActiveToActive;
    @FieldId(19)
    public Boolean loginByTmpPwd;
    @FieldId(4)
    public String nick;
    @FieldId(5)
    public String nickPinyin;
    @FieldId(3)
    public Long openId;
    @FieldId(22)
    public Boolean realm;
    @FieldId(11)
    public String refreshToken;
    @FieldId(6)
    public String secretToken;
    @FieldId(14)
    public Boolean syncProtocol;
    @FieldId(7)
    public String timestamp;
    @FieldId(13)
    public String tmpCode;
    @FieldId(8)
    public String tokenId;
    @FieldId(9)
    public UserProfileExtensionModel userProfileExtensionModel;
    @FieldId(24)
    public String verify2nd;
    @FieldId(17)
    public String verifyChannel;
    @FieldId(18)
    public String xueXiExt;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.domain = (String) value;
                return;
            case 2:
                this.appKey = (String) value;
                return;
            case 3:
                this.openId = (Long) value;
                return;
            case 4:
                this.nick = (String) value;
                return;
            case 5:
                this.nickPinyin = (String) value;
                return;
            case 6:
                this.secretToken = (String) value;
                return;
            case 7:
                this.timestamp = (String) value;
                return;
            case 8:
                this.tokenId = (String) value;
                return;
            case 9:
                // value must already be a UserProfileExtensionModel instance. This method does no
                // nested decoding; it only stores the reference.
                this.userProfileExtensionModel = (UserProfileExtensionModel) value;
                return;
            case 10:
                this.accessToken = (String) value;
                return;
            case 11:
                this.refreshToken = (String) value;
                return;
            case 12:
                this.expiredTime = (Long) value;
                return;
            case 13:
                this.tmpCode = (String) value;
                return;
            case 14:
                this.syncProtocol = (Boolean) value;
                return;
            case 15:
                this.deviceCorpId = (String) value;
                return;
            case 16:
                this.deviceCorpName = (String) value;
                return;
            case 17:
                this.verifyChannel = (String) value;
                return;
            case 18:
                this.xueXiExt = (String) value;
                return;
            case 19:
                this.loginByTmpPwd = (Boolean) value;
                return;
            case 20:
                this.inActiveToActive = (Boolean) value;
                return;
            case 21:
                this.avatarMediaId = (String) value;
                return;
            case 22:
                this.realm = (Boolean) value;
                return;
            case 23:
                // As with index 9, these nested models arrive already built and only their
                // references are kept.
                this.alipayConfirmModel = (AlipayConfirmModel) value;
                return;
            case 24:
                this.verify2nd = (String) value;
                return;
            case 25:
                this.genericErrorModel = (GenericErrorModel) value;
                return;
            case 26:
                this.forceBindMobile = (Boolean) value;
                return;
            // Any unmatched index, including 0 and negatives, is skipped silently, so extra
            // indices from the caller do not cause a failure.
            default:
                return;
        }
    }
}

package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Login result. Every field is a boxed type, so null means that id was never decoded and is
 * different from false or zero. The FieldId on each field must equal the case number that assigns
 * it in decode.
 */
public final class LoginResultModel implements FieldDecoder {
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
    public void decode(int i, Object obj) {
        switch (i) {
            case 1:
                this.domain = (String) obj;
                return;
            case 2:
                this.appKey = (String) obj;
                return;
            case 3:
                this.openId = (Long) obj;
                return;
            case 4:
                this.nick = (String) obj;
                return;
            case 5:
                this.nickPinyin = (String) obj;
                return;
            case 6:
                this.secretToken = (String) obj;
                return;
            case 7:
                this.timestamp = (String) obj;
                return;
            case 8:
                this.tokenId = (String) obj;
                return;
            case 9:
                // obj must already be a UserProfileExtensionModel instance. This method does no
                // nested decoding; it only stores the reference.
                this.userProfileExtensionModel = (UserProfileExtensionModel) obj;
                return;
            case 10:
                this.accessToken = (String) obj;
                return;
            case 11:
                this.refreshToken = (String) obj;
                return;
            case 12:
                this.expiredTime = (Long) obj;
                return;
            case 13:
                this.tmpCode = (String) obj;
                return;
            case 14:
                this.syncProtocol = (Boolean) obj;
                return;
            case 15:
                this.deviceCorpId = (String) obj;
                return;
            case 16:
                this.deviceCorpName = (String) obj;
                return;
            case 17:
                this.verifyChannel = (String) obj;
                return;
            case 18:
                this.xueXiExt = (String) obj;
                return;
            case 19:
                this.loginByTmpPwd = (Boolean) obj;
                return;
            case 20:
                this.inActiveToActive = (Boolean) obj;
                return;
            case 21:
                this.avatarMediaId = (String) obj;
                return;
            case 22:
                this.realm = (Boolean) obj;
                return;
            case 23:
                this.alipayConfirmModel = (AlipayConfirmModel) obj;
                return;
            case 24:
                this.verify2nd = (String) obj;
                return;
            case 25:
                this.genericErrorModel = (GenericErrorModel) obj;
                return;
            case 26:
                this.forceBindMobile = (Boolean) obj;
                return;
            // Unknown ids are ignored and leave every field unchanged, so extra fields in the
            // input do not break decoding.
            default:
                return;
        }
    }
}

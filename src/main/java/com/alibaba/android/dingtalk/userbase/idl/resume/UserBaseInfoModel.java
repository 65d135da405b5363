/*
 * Holds the base user fields of a resume response: nick, gender, city, avatar media id, uid, a
 * nested ResumeVisibilityModel, moduleDataId, dingTalkId and hometown. decode maps indexes 1 to 9
 * onto these fields, and QueryUserResumeRespModel carries this object at its index 3.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UserBaseInfoModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    /**
     * 昵称
     */
    @FieldId(1)
    public String nick;

    /**
     * 性别
     */
    @FieldId(2)
    public String gender;

    /**
     * 城市名
     */
    @FieldId(3)
    public String city;

    /**
     * 头像id
     */
    @FieldId(4)
    public String avatarMediaId;

    /**
     * uid
     */
    @FieldId(5)
    public Long uid;

    @FieldId(6)
    public ResumeVisibilityModel visibility;

    @FieldId(7)
    public String moduleDataId;

    @FieldId(8)
    public String dingTalkId;

    @FieldId(9)
    public String hometown;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                nick = (String) value;
                break;
            case 2:
                // gender is a String rather than a numeric code, so an Integer value here fails
                // the cast.
                gender = (String) value;
                break;
            case 3:
                city = (String) value;
                break;
            case 4:
                avatarMediaId = (String) value;
                break;
            case 5:
                // This uid is stored apart from the uid that QueryUserResumeRespModel holds at its
                // index 2; decoding one does not set the other.
                uid = (Long) value;
                break;
            case 6:
                // Index 6 must be a decoded ResumeVisibilityModel, and the per-audience codes are
                // read from that object, not from this one.
                visibility = (ResumeVisibilityModel) value;
                break;
            case 7:
                moduleDataId = (String) value;
                break;
            case 8:
                dingTalkId = (String) value;
                break;
            case 9:
                hometown = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Request for a profile page's follow info about a target user, with the same four identifying
 * fields as CircleFollowRequest. decode fills them by ordinal, and cacheKey joins all four into
 * one string key.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 主页获取绑定联系信息和关注信息
 */
public final class ProfileCircleFollowInfoRequest implements FieldDecoder {
    /**
     * 用户ID
     */
    @FieldId(1)
    public Long uid;
    /**
     * 手机号国际编号
     */
    @FieldId(2)
    public String stateCode;
    /**
     * 目标用户手机号
     */
    @FieldId(3)
    public String mobile;
    /**
     * 被关注用户密文ID
     */
    @FieldId(4)
    public String uidCipher;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            this.uid = (Long) value;
        } else if (ordinal == 2) {
            this.stateCode = (String) value;
        } else if (ordinal == 3) {
            this.mobile = (String) value;
        } else if (ordinal == 4) {
            this.uidCipher = (String) value;
        }
    }

    public static String cacheKey(ProfileCircleFollowInfoRequest request){
        if (request == null) {
            return null;
        }
        // Because stateCode is a String, this + chain is string concatenation even though uid is a
        // Long, and null fields print as "null": uid 42, stateCode "86", mobile and uidCipher null
        // give "4286nullnull".
        return request.uid + request.stateCode + request.mobile + request.uidCipher;
    }
}

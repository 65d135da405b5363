/*
 * Response with the follow info for a profile page: whether to show it, the follow status as a
 * string, and the two follow counts. decode assigns ordinals 1 to 4 to those fields, and
 * ProfileCircleFollowInfoObject.fromIdl converts the boxed values to primitives.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 用户主页关注信息
 */
public final class ProfileCircleFollowInfoResponse implements FieldDecoder {
    /**
     * 是否显示关注信息
     */
    @FieldId(1)
    public Boolean showFollowInfo;
    /**
     * 关注状态
     */
    @FieldId(2)
    public String followStatus;
    /**
     * 我关注的个数
     */
    @FieldId(3)
    public Integer myFollowCount;
    /**
     * 关注我的人数
     */
    @FieldId(4)
    public Integer followMeCount;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        // Fields whose ordinal never arrives stay null.
        if (ordinal == 1) {
            this.showFollowInfo = (Boolean) value;
        } else if (ordinal == 2) {
            this.followStatus = (String) value;
        } else if (ordinal == 3) {
            this.myFollowCount = (Integer) value;
        } else if (ordinal == 4) {
            this.followMeCount = (Integer) value;
        }
    }

}

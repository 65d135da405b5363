/*
 * Serializable, primitive-typed copy of ProfileCircleFollowInfoResponse plus an expireTime field.
 * fromIdl builds it from the response, unboxing the Boolean and Integer fields through
 * NumberUtils.toPrimitive and copying followStatus as is.
 */
package com.alibaba.android.dingtalk.circlebase.idl.object;

import com.alibaba.android.dingtalk.circlebase.idl.model.ProfileCircleFollowInfoResponse;

import java.io.Serializable;

import taurus.NumberUtils;

/**
 * 用户主页关注信息
 */
public class ProfileCircleFollowInfoObject implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances deserializable; changing it breaks reading
     * them back.
     */
    private static final long serialVersionUID = 4820465242635129360L;
    /**
     * 是否显示关注信息
     */
    public boolean showFollowInfo;
    /**
     * 关注状态
     */
    public String followStatus;
    /**
     * 我关注的个数
     */
    public int myFollowCount;
    /**
     * 关注我的人数
     */
    public int followMeCount;
    /**
     * 有效期
     */
    public long expireTime;

    /**
     * 由IDL模型转换，模型为空时返回null
     */
    public static ProfileCircleFollowInfoObject fromIdl(ProfileCircleFollowInfoResponse model) {
        if (model == null) {
            return null;
        }
         
        ProfileCircleFollowInfoObject object = new ProfileCircleFollowInfoObject();
        // Each boxed field goes through toPrimitive so that a null from the wire does not hit
        // auto-unboxing's NullPointerException.
        object.showFollowInfo = NumberUtils.toPrimitive(model.showFollowInfo);
        object.followStatus = model.followStatus;
        object.myFollowCount = NumberUtils.toPrimitive(model.myFollowCount);
        object.followMeCount = NumberUtils.toPrimitive(model.followMeCount);
        // fromIdl never sets expireTime, so it stays 0 until a caller assigns it.
        return object;
    }
    
}

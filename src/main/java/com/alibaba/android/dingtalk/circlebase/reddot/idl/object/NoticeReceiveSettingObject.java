/*
 * Serializable copy of NoticeReceiveSettingModel with the four Boolean flags held as primitive
 * booleans. fromIdl copies each flag through NumberUtils.toPrimitive.
 */
package com.alibaba.android.dingtalk.circlebase.reddot.idl.object;

import com.alibaba.android.dingtalk.circlebase.reddot.idl.model.NoticeReceiveSettingModel;

import java.io.Serializable;

import taurus.NumberUtils;

/**
 * 个人消息提醒设置实体
 */
public class NoticeReceiveSettingObject implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances deserializable; changing it breaks reading
     * them back.
     */
    private static final long serialVersionUID = -7331731726476475032L;
    /**
     * 是否接收评论
     */
    public boolean receiveComment;
    /**
     * 是否接收点赞
     */
    public boolean receiveLike;
    /**
     * 是否接收关注
     */
    public boolean receiveFollower;
    /**
     * 是否接收系统消息
     */
    public boolean receiveSys;

    /**
     * 由IDL模型转换，模型为空时返回null
     */
    public static NoticeReceiveSettingObject fromIdl(NoticeReceiveSettingModel model) {
        if (model == null) {
            return null;
        }
         
        NoticeReceiveSettingObject object = new NoticeReceiveSettingObject();
        // toPrimitive avoids the NullPointerException that auto-unboxing a null Boolean would
        // throw when a flag was never decoded.
        object.receiveComment = NumberUtils.toPrimitive(model.receiveComment);
        object.receiveLike = NumberUtils.toPrimitive(model.receiveLike);
        object.receiveFollower = NumberUtils.toPrimitive(model.receiveFollower);
        object.receiveSys = NumberUtils.toPrimitive(model.receiveSys);
        return object;
    }
    
}

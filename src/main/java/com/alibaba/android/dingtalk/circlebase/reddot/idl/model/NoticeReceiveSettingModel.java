/*
 * Wire model of a user's notification preferences: whether comments, likes, follows and system
 * messages are received. decode assigns ordinals 1 to 4 to these Boolean fields in that order, and
 * NoticeReceiveSettingObject.fromIdl turns them into primitives.
 */
package com.alibaba.android.dingtalk.circlebase.reddot.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 个人消息提醒设置实体
 */
public final class NoticeReceiveSettingModel implements FieldDecoder {
    /**
     * 是否接收评论
     */
    @FieldId(1)
    public Boolean receiveComment;
    /**
     * 是否接收点赞
     */
    @FieldId(2)
    public Boolean receiveLike;
    /**
     * 是否接收关注
     */
    @FieldId(3)
    public Boolean receiveFollower;
    /**
     * 是否接收系统消息
     */
    @FieldId(4)
    public Boolean receiveSys;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        // Ordinals outside 1 to 4 are skipped, leaving those flags null.
        if (ordinal == 1) {
            this.receiveComment = (Boolean) value;
        } else if (ordinal == 2) {
            this.receiveLike = (Boolean) value;
        } else if (ordinal == 3) {
            this.receiveFollower = (Boolean) value;
        } else if (ordinal == 4) {
            this.receiveSys = (Boolean) value;
        }
    }

}

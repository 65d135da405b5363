/*
 * Notice summary for a post: post id, avatar media id, a new-notice count, the latest notice's
 * timestamp, a type code, a user's nick and uid, and an unread count. decode maps ordinals 1 to 8
 * onto the fields in declaration order. Each field stays null until its ordinal arrives, and other
 * ordinals change nothing.
 */
package com.alibaba.android.dingtalk.circlebase.reddot.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 通知帖子的帖子ID，头像mediaId以及未读状态
 */
public final class CircleNoticeResult implements FieldDecoder {
    /**
     * 帖子Id
     */
    @FieldId(1)
    public Long postId;
    /**
     * 头像mediaId
     */
    @FieldId(2)
    public String avatarMediaId;
    /**
     * 新通知小红点数
     */
    @FieldId(3)
    public Integer noticeCount;
    /**
     * 最新一条通知创建时间
     */
    @FieldId(4)
    public Long lastestNoticeTs;
    /**
     * 通知类型
     */
    @FieldId(5)
    public Integer type;
    /**
     * 用户昵称
     */
    @FieldId(6)
    public String nick;
    /**
     * 用户ID
     */
    @FieldId(7)
    public Long uid;
    /**
     * 未读计数
     */
    @FieldId(8)
    public Integer unReadStrickCount;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, java.lang.Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        // Casts must match the wire types: Long for ordinals 1, 4 and 7, String for 2 and 6, and
        // Integer for 3, 5 and 8. A mismatch throws ClassCastException.
        if (ordinal == 1) {
            this.postId = (Long) value;
        } else if (ordinal == 2) {
            this.avatarMediaId = (String) value;
        } else if (ordinal == 3) {
            this.noticeCount = (Integer) value;
        } else if (ordinal == 4) {
            this.lastestNoticeTs = (Long) value;
        } else if (ordinal == 5) {
            this.type = (Integer) value;
        } else if (ordinal == 6) {
            this.nick = (String) value;
        } else if (ordinal == 7) {
            this.uid = (Long) value;
        } else if (ordinal == 8) {
            this.unReadStrickCount = (Integer) value;
        }
    }

}

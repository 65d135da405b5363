/*
 * Wire model of a post shown in a one-on-one chat: an id, its content, an action label and the URL
 * the action opens. decode maps ordinals 1 to 4 onto those fields in declaration order, and
 * CCImSingleChatPostObject.fromIdl copies them into a serializable object.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 单聊自定义动态实体
 */
public final class CCImSingleChatPostModel implements FieldDecoder {
    /**
     * 动态ID
     */
    @FieldId(1)
    public Long postId;

    /**
     * 动态内容
     */
    @FieldId(2)
    public String content;

    /**
     * 文案
     */
    @FieldId(3)
    public String actionText;

    /**
     * 跳转url
     */
    @FieldId(4)
    public String actionUrl;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        // An ordinal outside 1 to 4 leaves every field unchanged.
        if (ordinal == 1) {
            this.postId = (Long) value;
        } else if (ordinal == 2) {
            this.content = (String) value;
        } else if (ordinal == 3) {
            this.actionText = (String) value;
        } else if (ordinal == 4) {
            this.actionUrl = (String) value;
        }
    }

}

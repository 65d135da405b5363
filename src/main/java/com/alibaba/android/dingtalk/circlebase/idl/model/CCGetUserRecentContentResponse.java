/*
 * Response payload carrying that latest post. decode stores the already decoded field 1 as a
 * CCImSingleChatPostModel, which CCImSingleChatPostObject.fromIdl can turn into a plain
 * serializable object.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 获取最近发的动态(一条)
 */
public final class CCGetUserRecentContentResponse implements FieldDecoder {
    /**
     * 单聊自定义动态实体
     */
    @FieldId(1)
    public CCImSingleChatPostModel postModel;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            this.postModel = (CCImSingleChatPostModel) value;
        }
    }

}

/*
 * Describes a change to a conversation's ban-words blacklist: the affected openIds, the operation
 * type, the ban time and a notification message held as a nested SendMessageModel. decode stores
 * each value under the field whose @FieldId equals the number passed, and ignores numbers above 5.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * 禁言黑名单更新
 */
public final class UpdateBanWordsBlacklistModel implements FieldDecoder {

    /**
     * 会话id
     */
    @FieldId(1)
    public String conversationId;

    /**
     * openId列表
     */
    @FieldId(2)
    public List<Long> openIds;

    /**
     * 操作类型
     */
    @FieldId(3)
    public Integer type;

    /**
     * 禁言时间
     */
    @FieldId(4)
    public Long banWordsTime;

    /**
     * 通知消息
     */
    @FieldId(5)
    public SendMessageModel sendMessageModel;

    @Override
    public void decode(final int number, final Object value) {
        switch (number) {
            case 1:
                conversationId = (String)value;
                break;
            case 2:
                // Unchecked cast: a list holding items that are not Long passes here and fails
                // only when its elements are read.
                openIds = (List<Long>)value;
                break;
            case 3:
                type = (Integer)value;
                break;
            case 4:
                banWordsTime = (Long)value;
                break;
            case 5:
                // The nested message is stored as the object passed in, so no copy is made.
                sendMessageModel = (SendMessageModel)value;
                break;
        }
    }
}

/*
 * Request payload naming the user whose latest post is wanted; decode fills uid when the decoder
 * delivers field ordinal 1.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 获取最近发的动态(一条)
 */
public final class CCGetUserRecentContentRequest implements FieldDecoder {
    /**
     * 用户ID
     */
    @FieldId(1)
    public Long uid;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        // Any other ordinal is ignored.
        if (ordinal == 1) {
            this.uid = (Long) value;
        }
    }

}

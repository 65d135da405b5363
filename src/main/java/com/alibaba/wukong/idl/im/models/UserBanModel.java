/*
 * Holds a user's ban state in one conversation: whitelist and blacklist status, the ban time, and
 * the time each list was set. decode fills the seven fields by number, one field per call, in any
 * order.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UserBanModel implements FieldDecoder {

    /**
     * 会话id
     */
    @FieldId(1)
    public String conversationId;

    /**
     * 用户openId
     */
    @FieldId(2)
    public Long openId;

    /**
     * 白名单状态
     */
    @FieldId(3)
    public Integer inBanWhite;

    /**
     * 黑名单状态
     */
    @FieldId(4)
    public Integer inBanBlack;

    /**
     * 禁言时间
     */
    @FieldId(5)
    public Long banWordsTime;

    /**
     * 白名单设置时间
     */
    @FieldId(6)
    public Long banWhiteOptTime;

    /**
     * 黑名单设置时间
     */
    @FieldId(7)
    public Long inBanBlackOptTime;

    @Override
    public void decode(final int number, final Object value) {
        // Number 2 must carry a Long, and numbers 3 and 4 an Integer; a mismatch throws
        // ClassCastException. Numbers above 7 are ignored.
        switch(number) {
            case 1:
                conversationId = (String)value;
                break;
            case 2:
                openId = (Long)value;
                break;
            case 3:
                inBanWhite = (Integer)value;
                break;
            case 4:
                inBanBlack = (Integer)value;
                break;
            case 5:
                // banWordsTime and both list-setting times are Long, so an Integer passed for
                // numbers 5 to 7 also fails the cast.
                banWordsTime = (Long)value;
                break;
            case 6:
                banWhiteOptTime = (Long)value;
                break;
            case 7:
                inBanBlackOptTime = (Long)value;
                break;
        }
    }
}

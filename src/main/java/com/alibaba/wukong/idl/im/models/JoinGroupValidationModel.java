/*
 * Collects the details of a join-group validation request, which decode fills one tag at a time.
 * The Long and Integer members stay null until their tags arrive, so readers must check them
 * before unboxing.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 加群验证消息模型
 */
public final class JoinGroupValidationModel implements FieldDecoder {

    /**
     * The conversation the request targets, matching tag 1.
     */
    @FieldId(1)
    public String conversationId;

    /**
     * @name 邀请人id
     */
    @FieldId(2)
    public Long inviterId;

    /**
     * @name 加群验证描述信息
     */
    @FieldId(3)
    public String joinDescription;

    /**
     * @name 来源信息
     */
    @FieldId(4)
    public Integer origin;

    /**
     * A String code carried with the request; nothing here checks its format.
     */
    @FieldId(5)
    public String code;

    /**
     * @name 申请人昵称
     */
    @FieldId(6)
    public String applyerNickName;

    /**
     * Tags 1 to 6 map to the members in declaration order, and other numbers are skipped without
     * error.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.inviterId = (Long) value;
                break;
            case 3:
                this.joinDescription = (String) value;
                break;
            case 4:
                this.origin = (Integer) value;
                break;
            case 5:
                this.code = (String) value;
                break;
            case 6:
                this.applyerNickName = (String) value;
                break;
        }
    }
}

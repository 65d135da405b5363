/*
 * Pairs an openId with a Long tag and a String extTag, which decode fills from tags 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name openid关联的数据
 */
public final class OpenIdExModel implements FieldDecoder {

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public Long tag;

    /**
     * @name 与openId关联的更多数据
     */
    @FieldId(3)
    public String extTag;

    /**
     * Tags 1 and 2 both expect Long, so the tag number alone separates openId from tag. Any other
     * number leaves the object unchanged.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.openId = (Long) value;
                break;
            case 2:
                this.tag = (Long) value;
                break;
            case 3:
                this.extTag = (String) value;
                break;
        }
    }
}

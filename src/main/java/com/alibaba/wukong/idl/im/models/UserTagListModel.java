/*
 * Wraps a list of OpenIdExModel, which decode stores for number 1 only. Unlike the other models
 * here, this class is not final, so it can be subclassed.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * 用户标签列表
 */
public class UserTagListModel implements FieldDecoder {

    /**
     * 扩展用户信息列表
     */
    @FieldId(1)
    public List<OpenIdExModel> openIdExList;

    @Override
    public void decode(final int number, final Object value) {
        switch(number) {
            case 1:
                openIdExList = (List<OpenIdExModel>) value;
                break;
        }
    }
}

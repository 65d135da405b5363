/*
 * Holds extension data and a tag for a single chat, set field by field through decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class SingleChatPropertyModel implements FieldDecoder {

    /**
     * 扩展
     */
    @FieldId(1)
    public Map<String, String> extension;

    /**
     * 标签
     */
    @FieldId(2)
    public Long tag;

    @Override
    public void decode(final int number, final Object value) {
        switch(number) {
            case 1:
                // Unchecked cast: only the Map type is checked, so entries that are not String
                // slip through until they are read.
                extension = (Map<String, String>) value;
                break;
            case 2:
                tag = (Long) value;
                break;
        }
    }
}

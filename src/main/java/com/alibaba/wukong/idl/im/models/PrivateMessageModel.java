/*
 * Holds a Long tag, a String extension map and a list of openIds, which decode sets from tags 1 to
 * 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class PrivateMessageModel implements FieldDecoder {
    @FieldId(1)
    public Long tag;

    /**
     * @name kv
     */
    @FieldId(2)
    public Map<String, String> extension;

    @FieldId(3)
    public List<Long> openIds;

    /**
     * The List and Map casts are unchecked, so wrong element types surface only when entries are
     * read. Other tags are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.tag = (Long) value;
                break;
            case 2:
                this.extension = (Map<String, String>) value;
                break;
            case 3:
                this.openIds = (List<Long>) value;
                break;

        }
    }
}

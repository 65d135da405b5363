/*
 * Describes moving a list of conversation ids (cids) into the category destCategoryId, with each
 * member set by decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MoveConversationChangeModel implements FieldDecoder {
    @FieldId(1)
    public Long destCategoryId;

    @FieldId(2)
    public List<String> cids;

    /**
     * The cids list is stored as passed, with its element type unchecked. Tags other than 1 and 2
     * are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.destCategoryId = (Long) value;
                break;
            case 2:
                this.cids = (List<String>) value;
                break;
        }
    }
}

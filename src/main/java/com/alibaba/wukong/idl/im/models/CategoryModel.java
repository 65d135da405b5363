/*
 * Describes a category by id, title, creation and modification times, a count of conversations and
 * a type. Each is set through decode from its @FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CategoryModel implements FieldDecoder {

	@FieldId(1)
    public Long id;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public Long createdAt;

    @FieldId(4)
    public Long modifyedAt;

    /**
     * Stored exactly as received; decode neither computes this count nor checks it against any
     * list.
     */
    @FieldId(5)
    public Integer conversationCount;

    @FieldId(6)
    public Integer type;

	@Override
    public void decode(int code, Object value) {

        // Codes other than 1 to 6 fall through the switch and leave the object unchanged.
        switch (code) {
            case 1:
                this.id = (Long) value;
                break;
            case 2:
                this.title = (String) value;
                break;
            case 3:
                this.createdAt = (Long) value;
                break;
            case 4:
                this.modifyedAt = (Long) value;
                break;
            case 5:
                this.conversationCount = (Integer) value;
                break;
            case 6:
                this.type = (Integer) value;
                break;
        }
    }
}

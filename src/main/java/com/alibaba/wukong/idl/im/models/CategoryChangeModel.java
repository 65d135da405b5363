/*
 * Describes one change to conversation categories: an opType number, a CategoryModel, an ordered
 * list of category ids and a MoveConversationChangeModel. decode stores each nested object exactly
 * as it receives it.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CategoryChangeModel implements FieldDecoder {

	@FieldId(1)
    public Integer opType;

    @FieldId(2)
    public CategoryModel categoryModel;

    @FieldId(3)
    public List<Long> orderedCategoryIds;

    @FieldId(4)
    public MoveConversationChangeModel moveConversationChangeModel;

	@Override
    public void decode(int code, Object value) {

        // There is no default branch, so codes other than 1 to 4 do nothing. The List cast for
        // code 3 is unchecked.
        switch (code) {
            case 1:
                this.opType = (Integer) value;
                break;
            case 2:
                this.categoryModel = (CategoryModel) value;
                break;
            case 3:
                this.orderedCategoryIds = (List<Long>) value;
                break;
            case 4:
                this.moveConversationChangeModel = (MoveConversationChangeModel)value;
                break;
        }
    }
}

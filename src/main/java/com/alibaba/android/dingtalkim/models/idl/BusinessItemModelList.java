/*
 * Holds one decoded page. decode casts each value to its field by field number, so field 1 fills
 * items and field 2 fills hasMore, and any other number is dropped.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * IDL model of one page of business items and whether more follow.
 */
public final class BusinessItemModelList implements FieldDecoder {

    @FieldId(1)
    public List<BusinessItemModel> items;

    @FieldId(2)
    public Boolean hasMore;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // A value of the wrong type for its number throws ClassCastException, and a repeated
        // number replaces the earlier value.
        switch (fieldId) {
            case 1:
                items = (List<BusinessItemModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds one page of join-group application records, with hasMore and nextCursor for requesting the
 * next page, all filled by decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class PaginationApplyJoinGroupRecordModel implements FieldDecoder {

    @FieldId(1)
    public List<ApplyJoinGroupRecordModel> applyJoinGroupModels;

    @FieldId(2)
    public Boolean hasMore;

    @FieldId(3)
    public Long nextCursor;

    /**
     * hasMore is a boxed Boolean and stays null if tag 2 never arrives, so unboxing it then throws
     * NullPointerException. The list cast leaves element types unchecked.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.applyJoinGroupModels = (List<ApplyJoinGroupRecordModel>) value;
                break;
            case 2:
                this.hasMore = (Boolean) value;
                break;
            case 3:
                this.nextCursor = (Long) value;
                break;
        }
    }
}

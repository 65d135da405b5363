/*
 * Result wrapper holding one nested members-check result, set through decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class CheckAuditJoinGroupResultModel implements FieldDecoder {
    @FieldId(1)
    public CoopGroupCheckMembersResultModel coopGroupCheckMembersResult;

    /**
     * Tag 1 stores the value cast to CoopGroupCheckMembersResultModel. Any other tag leaves the
     * object unchanged.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.coopGroupCheckMembersResult = (CoopGroupCheckMembersResultModel)value;
                break;
            default:
                break;
        }
    }
}

/*
 * Members-check result with a list of user ids and a list of organizations as id-name models, both
 * set by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CoopGroupCheckMembersResultModel implements FieldDecoder {
    @FieldId(1)
    public List<Long> noCertifiedOrgUids;
    @FieldId(2)
    public List<OrgIdNameModel> toAddOrgs;

    /**
     * Both tags use unchecked list casts. Other tags are ignored, and a field whose tag never
     * arrives stays null.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.noCertifiedOrgUids = (List<Long>) value;
                break;
            case 2:
                this.toAddOrgs = (List<OrgIdNameModel>) value;
        }
    }
}

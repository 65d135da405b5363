/*
 * Represents one application record for an organization, assembling ids, text, status codes, a
 * read flag and several nested models delivered by decode. Indices 1 to 16 each map to one field
 * through an if-else chain. Nested models and the item list arrive already built, and decode only
 * stores their references. Unmatched indices fall through every branch and change nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class OrgApplyModel implements FieldDecoder {
    @FieldId(12)
    public Integer acceptType;
    @FieldId(5)
    public String content;
    @FieldId(8)
    public OrgDeptModel dept;
    @FieldId(13)
    public Long gmtCreate;
    @FieldId(1)
    public Long id;
    /**
     * inviterEmployeeModel (10) and optEmployeeModel (11) share the type OrgEmployeeBaseModel.
     * Swapping their indices would still compile and cast without error, yet it would put each
     * employee in the wrong field.
     */
    @FieldId(10)
    public OrgEmployeeBaseModel inviterEmployeeModel;
    @FieldId(7)
    public Boolean isRead;
    /**
     * Filled at index 14 by a raw List cast. Elements are expected to be OrgApplyItemModel but are
     * not checked until they are read.
     */
    @FieldId(14)
    public List<OrgApplyItemModel> items;
    @FieldId(11)
    public OrgEmployeeBaseModel optEmployeeModel;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public String orgName;
    @FieldId(9)
    public String remark;
    @FieldId(15)
    public String source;
    @FieldId(16)
    public String sourceText;
    @FieldId(6)
    public Integer status;
    @FieldId(4)
    public UserProfileModel userProfileModel;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        // The chain tests indices in order, so index 16 passes fifteen failed comparisons before
        // it matches.
        if (index == 1) {
            this.id = (Long) value;
        } else if (index == 2) {
            this.orgId = (Long) value;
        } else if (index == 3) {
            this.orgName = (String) value;
        } else if (index == 4) {
            this.userProfileModel = (UserProfileModel) value;
        } else if (index == 5) {
            this.content = (String) value;
        } else if (index == 6) {
            this.status = (Integer) value;
        } else if (index == 7) {
            this.isRead = (Boolean) value;
        } else if (index == 8) {
            this.dept = (OrgDeptModel) value;
        } else if (index == 9) {
            this.remark = (String) value;
        } else if (index == 10) {
            this.inviterEmployeeModel = (OrgEmployeeBaseModel) value;
        } else if (index == 11) {
            this.optEmployeeModel = (OrgEmployeeBaseModel) value;
        } else if (index == 12) {
            this.acceptType = (Integer) value;
        } else if (index == 13) {
            this.gmtCreate = (Long) value;
        } else if (index == 14) {
            this.items = (List) value;
        } else if (index == 15) {
            this.source = (String) value;
        } else if (index == 16) {
            this.sourceText = (String) value;
        }
    }
}

/*
 * Describes one department of an organization, with ids, names, counts, flags, tags, labels and a
 * nested settings model, all filled through decode. Indices 1 to 20 each map to exactly one field
 * through an if-else chain, and each @FieldId matches its branch. Nested values such as the
 * settings model and the two lists arrive already built, and decode only stores them. Fields that
 * are never delivered stay null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class OrgDeptModel implements FieldDecoder {
    @FieldId(17)
    public String brief;
    /**
     * clientShowLabels (20) and tags (15) are both lists set by raw casts. Their element types,
     * LabelModel and TagInfoModel, are not checked at assignment.
     */
    @FieldId(20)
    public List<LabelModel> clientShowLabels;
    @FieldId(2)
    public Long deptId;
    @FieldId(3)
    public String deptName;
    @FieldId(8)
    public String deptPathName;
    @FieldId(6)
    public OrgDeptSetting deptSetting;
    @FieldId(5)
    public Integer deptType;
    @FieldId(7)
    public String ext;
    @FieldId(11)
    public Boolean isDelete;
    @FieldId(4)
    public Integer memberCount;
    @FieldId(1)
    public Long orgId;
    @FieldId(19)
    public String phone;
    @FieldId(18)
    public String stateCode;
    @FieldId(15)
    public List<TagInfoModel> tags;
    @FieldId(14)
    public String titleInDept;
    /**
     * unionNode, unionRootNode and unionNodeType come from separate indices 9, 10 and 16, so
     * decode does nothing to keep them consistent with each other.
     */
    @FieldId(9)
    public Boolean unionNode;
    @FieldId(16)
    public Integer unionNodeType;
    @FieldId(10)
    public Boolean unionRootNode;
    @FieldId(13)
    public String vOrgDeptManagerStaffId;
    @FieldId(12)
    public String vOrgNo;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.orgId = (Long) value;
        } else if (index == 2) {
            this.deptId = (Long) value;
        } else if (index == 3) {
            this.deptName = (String) value;
        } else if (index == 4) {
            this.memberCount = (Integer) value;
        } else if (index == 5) {
            this.deptType = (Integer) value;
        } else if (index == 6) {
            this.deptSetting = (OrgDeptSetting) value;
        } else if (index == 7) {
            this.ext = (String) value;
        } else if (index == 8) {
            this.deptPathName = (String) value;
        } else if (index == 9) {
            this.unionNode = (Boolean) value;
        } else if (index == 10) {
            this.unionRootNode = (Boolean) value;
        } else if (index == 11) {
            this.isDelete = (Boolean) value;
        } else if (index == 12) {
            this.vOrgNo = (String) value;
        } else if (index == 13) {
            this.vOrgDeptManagerStaffId = (String) value;
        } else if (index == 14) {
            this.titleInDept = (String) value;
        } else if (index == 15) {
            this.tags = (List) value;
        } else if (index == 16) {
            this.unionNodeType = (Integer) value;
        } else if (index == 17) {
            this.brief = (String) value;
        } else if (index == 18) {
            this.stateCode = (String) value;
        } else if (index == 19) {
            this.phone = (String) value;
        } else if (index == 20) {
            this.clientShowLabels = (List) value;
        }
    }
}

package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * Fields are declared alphabetically, while decode covers ids 1 to 20 in id order. Two list fields
 * arrive through unchecked casts.
 */
public final class OrgDeptModel implements FieldDecoder {
    @FieldId(17)
    public String brief;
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
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.orgId = (Long) obj;
        } else if (i == 2) {
            this.deptId = (Long) obj;
        } else if (i == 3) {
            this.deptName = (String) obj;
        } else if (i == 4) {
            this.memberCount = (Integer) obj;
        } else if (i == 5) {
            this.deptType = (Integer) obj;
        } else if (i == 6) {
            // deptSetting must already be an OrgDeptSetting. Nothing here decodes it.
            this.deptSetting = (OrgDeptSetting) obj;
        } else if (i == 7) {
            this.ext = (String) obj;
        } else if (i == 8) {
            this.deptPathName = (String) obj;
        } else if (i == 9) {
            this.unionNode = (Boolean) obj;
        } else if (i == 10) {
            this.unionRootNode = (Boolean) obj;
        } else if (i == 11) {
            this.isDelete = (Boolean) obj;
        } else if (i == 12) {
            this.vOrgNo = (String) obj;
        } else if (i == 13) {
            this.vOrgDeptManagerStaffId = (String) obj;
        } else if (i == 14) {
            this.titleInDept = (String) obj;
        } else if (i == 15) {
            // tags and clientShowLabels are unchecked casts. Wrong element types show up only when
            // the elements are read.
            this.tags = (List) obj;
        } else if (i == 16) {
            this.unionNodeType = (Integer) obj;
        } else if (i == 17) {
            this.brief = (String) obj;
        } else if (i == 18) {
            this.stateCode = (String) obj;
        } else if (i == 19) {
            this.phone = (String) obj;
        } else if (i == 20) {
            this.clientShowLabels = (List) obj;
        }
    }
}

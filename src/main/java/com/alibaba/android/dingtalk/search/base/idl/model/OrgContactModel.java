/*
 * Holds one contact record with 29 fields, numbered 1 to 29 by @FieldId, covering its org, a
 * department list, display names, and scoring values. decode compares the index against each
 * number in an if-else chain and assigns the cast value to the matching field. Every number from 1
 * to 29 appears exactly once, so the order of the chain has no effect on the result, and any other
 * index leaves the object unchanged. depts is typed as a list of SearchDeptModel entries.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class OrgContactModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Boolean hasSubordinate;
    @FieldId(3)
    public Long orgId;
    @FieldId(4)
    public String orgName;
    @FieldId(5)
    public String orgUserName;
    @FieldId(6)
    public List<SearchDeptModel> depts;
    @FieldId(7)
    public String orgStaffId;
    @FieldId(8)
    public String nick;
    @FieldId(9)
    public String orgNickName;
    @FieldId(10)
    public Boolean isActive;
    @FieldId(11)
    public Integer ver;
    @FieldId(12)
    public Boolean isDataComplete;
    @FieldId(13)
    public String name;
    @FieldId(14)
    public Integer type;
    @FieldId(15)
    public String hitField;
    @FieldId(16)
    public String avatarMediaId;
    @FieldId(17)
    public Double score;
    @FieldId(18)
    public Long timeStamp;
    @FieldId(19)
    public String extension;
    @FieldId(20)
    public String callBackMode;
    @FieldId(21)
    public String orgEmail;
    @FieldId(22)
    public Double believable;
    @FieldId(23)
    public String explain;
    @FieldId(24)
    public String title;
    @FieldId(25)
    public String mobile;
    @FieldId(26)
    public Integer empStatus;
    @FieldId(27)
    public String extHitField;
    @FieldId(28)
    public String showDept;
    @FieldId(29)
    public String intimacyType;

    /**
     * Each branch casts value to its field's boxed type, so a null is stored as null. A value of
     * the wrong type, such as an Integer for score (field 17, a Double), throws ClassCastException
     * before anything is assigned.
     */
    @Override
    public void decode(int index, Object value) {
        // The checks are not in numeric order. To add a field, give it a new @FieldId and add a
        // branch with the same number anywhere in the chain, keeping the numbers unique, because a
        // duplicate number would only ever reach the earlier branch.
        if (index == 13) {
            this.name = (String) value;
        } else if (index == 21) {
            this.orgEmail = (String) value;
        } else if (index == 11) {
            this.ver = (Integer) value;
        } else if (index == 12) {
            this.isDataComplete = (Boolean) value;
        } else if (index == 19) {
            this.extension = (String) value;
        } else if (index == 20) {
            this.callBackMode = (String) value;
        } else if (index == 14) {
            this.type = (Integer) value;
        } else if (index == 15) {
            this.hitField = (String) value;
        } else if (index == 22) {
            this.believable = (Double) value;
        } else if (index == 17) {
            this.score = (Double) value;
        } else if (index == 24) {
            this.title = (String) value;
        } else if (index == 23) {
            this.explain = (String) value;
        } else if (index == 25) {
            this.mobile = (String) value;
        } else if (index == 26) {
            this.empStatus = (Integer) value;
        } else if (index == 18) {
            this.timeStamp = (Long) value;
        } else if (index == 10) {
            this.isActive = (Boolean) value;
        } else if (index == 16) {
            this.avatarMediaId = (String) value;
        } else if (index == 8) {
            this.nick = (String) value;
        } else if (index == 9) {
            this.orgNickName = (String) value;
        } else if (index == 4) {
            this.orgName = (String) value;
        } else if (index == 27) {
            this.extHitField = (String) value;
        } else if (index == 28) {
            this.showDept = (String) value;
        } else if (index == 2) {
            this.hasSubordinate = (Boolean) value;
        } else if (index == 3) {
            this.orgId = (Long) value;
        } else if (index == 7) {
            this.orgStaffId = (String) value;
        } else if (index == 5) {
            this.orgUserName = (String) value;
        } else if (index == 6) {
            // The raw List cast does not check elements; the list is stored as given, and entries
            // that are not SearchDeptModel fail only when they are read as that type.
            this.depts = (List) value;
        } else if (index == 29) {
            this.intimacyType = (String) value;
        } else if (index == 1) {
            this.uid = (Long) value;
        }
    }
}

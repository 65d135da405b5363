package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * Ids 1 to 29 each map to one field; decode ignores any other id.
 */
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

    @Override
    public void decode(int i, Object obj) {
        // The branches are not in id order, but ids are distinct, so at most one branch runs and
        // the order does not change results. A new field needs its own branch here as well as the
        // annotation, or its value is silently dropped.
        if (i == 13) {
            // Each cast throws ClassCastException when the value's type differs from the field's
            // declared type, for example an Integer for the Long uid.
            this.name = (String) obj;
        } else if (i == 21) {
            this.orgEmail = (String) obj;
        } else if (i == 11) {
            this.ver = (Integer) obj;
        } else if (i == 12) {
            this.isDataComplete = (Boolean) obj;
        } else if (i == 19) {
            this.extension = (String) obj;
        } else if (i == 20) {
            this.callBackMode = (String) obj;
        } else if (i == 14) {
            this.type = (Integer) obj;
        } else if (i == 15) {
            this.hitField = (String) obj;
        } else if (i == 22) {
            this.believable = (Double) obj;
        } else if (i == 17) {
            this.score = (Double) obj;
        } else if (i == 24) {
            this.title = (String) obj;
        } else if (i == 23) {
            this.explain = (String) obj;
        } else if (i == 25) {
            this.mobile = (String) obj;
        } else if (i == 26) {
            this.empStatus = (Integer) obj;
        } else if (i == 18) {
            this.timeStamp = (Long) obj;
        } else if (i == 10) {
            this.isActive = (Boolean) obj;
        } else if (i == 16) {
            this.avatarMediaId = (String) obj;
        } else if (i == 8) {
            this.nick = (String) obj;
        } else if (i == 9) {
            this.orgNickName = (String) obj;
        } else if (i == 4) {
            this.orgName = (String) obj;
        } else if (i == 27) {
            this.extHitField = (String) obj;
        } else if (i == 28) {
            this.showDept = (String) obj;
        } else if (i == 2) {
            this.hasSubordinate = (Boolean) obj;
        } else if (i == 3) {
            this.orgId = (Long) obj;
        } else if (i == 7) {
            this.orgStaffId = (String) obj;
        } else if (i == 5) {
            this.orgUserName = (String) obj;
        } else if (i == 6) {
            // Unchecked cast; department entries are not checked until read as SearchDeptModel.
            this.depts = (List) obj;
        } else if (i == 29) {
            this.intimacyType = (String) obj;
        } else if (i == 1) {
            this.uid = (Long) obj;
        }
    }
}

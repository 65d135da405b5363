package com.alibaba.dinggov.bundle.contact.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 组织类: a node of an organisation tree (a unit, a department, a strip line address or a
 * cooperation space).
 */
public class Organization implements Serializable {
    public String code;
    public String name;
    public String parentCode;
    public String domainCode;
    /** Code of the cooperation space the organisation is shown in. */
    public String cooperationCode;
    /** Code of the organisation this one refers to (a mounted node). */
    public String refOrganizationCode;
    /** Code the contact book opens instead of this one. */
    public String forwardOrganizationCode;
    /** DIVISION_ADDRESS, STRIP_LINE_ADDRESS or COOPERATION_SPACE. */
    public String organizationBelongTo;
    /** e.g. CO_SPACE_RELATION_COMPANY, CO_SPACE_RELATION_COMPANY_ORG. */
    public String type;
    public String organizationDesc;
    public String orgLineName;
    public String logoMediaId;
    public int allStaffCount;
    public boolean leaf;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public String getType() {
        return type;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public int getEmployeeCount() {
        return allStaffCount;
    }

    /** Full path name of the organisation, its own name when the server sends no path. */
    public String getOrgLineName() {
        return TextUtils.isEmpty(orgLineName) ? name : orgLineName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Organization)) {
            return false;
        }
        Organization other = (Organization) o;
        return TextUtils.equals(code, other.code) && TextUtils.equals(cooperationCode, other.cooperationCode);
    }

    @Override
    public int hashCode() {
        int h = code != null ? code.hashCode() : 0;
        return 31 * h + (cooperationCode != null ? cooperationCode.hashCode() : 0);
    }
}

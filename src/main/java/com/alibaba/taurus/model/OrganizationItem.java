package com.alibaba.taurus.model;

import java.io.Serializable;

/**
 * An organization found by the search. organizationBelongTo tells where it lives: an ordinary
 * address book, a strip line ("STRIP_LINE_ADDRESS") or a cooperation space
 * ("COOPERATION_SPACE").
 */
public class OrganizationItem implements Serializable {
    public String organizationCode;
    public String organizationName;
    public String organizationNameLine;
    public String organizationBelongTo;
    public String domainCode;
    public String mediaId;

    public boolean stripLineAddress() {
        return "STRIP_LINE_ADDRESS".equals(organizationBelongTo);
    }

    public boolean cooperationAddress() {
        return "COOPERATION_SPACE".equals(organizationBelongTo);
    }
}

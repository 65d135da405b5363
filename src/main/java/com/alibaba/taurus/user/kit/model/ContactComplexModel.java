package com.alibaba.taurus.user.kit.model;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.io.Serializable;

/**
 * One row of a department's member list: an organization (type 3), a staff member (type 4), or a
 * spacer between the two groups (type 5, built from the type alone).
 */
public class ContactComplexModel implements Serializable {
    private final int type;
    private Organization organization;
    private Staff staff;

    public ContactComplexModel(int type) {
        this.type = type;
    }

    public ContactComplexModel(Organization organization) {
        this(3);
        this.organization = organization;
    }

    public ContactComplexModel(Staff staff) {
        this(4);
        this.staff = staff;
    }

    public int getType() {
        return type;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Staff getStaff() {
        return staff;
    }
}

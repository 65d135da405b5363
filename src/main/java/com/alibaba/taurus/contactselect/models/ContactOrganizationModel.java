package com.alibaba.taurus.contactselect.models;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.model.OrganizationItem;

import java.io.Serializable;

/**
 * An organization row of the contact select lists, built from a search result: getOrganization()
 * gives it as a contact-book Organization.
 */
public class ContactOrganizationModel implements Serializable {

    private final Organization organization;

    public ContactOrganizationModel(OrganizationItem organizationItem) {
        this.organization = toOrganization(organizationItem);
    }

    public Organization getOrganization() {
        return organization;
    }

    private static Organization toOrganization(OrganizationItem item) {
        if (item == null) {
            return null;
        }
        Organization organization = new Organization();
        organization.code = item.organizationCode;
        organization.name = item.organizationName;
        organization.orgLineName = item.organizationNameLine;
        organization.organizationBelongTo = item.organizationBelongTo;
        organization.domainCode = item.domainCode;
        organization.logoMediaId = item.mediaId;
        return organization;
    }
}

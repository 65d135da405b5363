/*
 * Copies an organization search item into a plain serializable record with the same six fields,
 * which the search history stores.
 */
package com.alibaba.taurus.models;

import com.alibaba.taurus.model.OrganizationItem;

import java.io.Serializable;

/** What the search history keeps of an organization. */
public class OrganizationForSp implements Serializable {
    public String organizationCode;
    public String organizationName;
    public String organizationNameLine;
    public String organizationBelongTo;
    public String domainCode;
    public String mediaId;

    public static OrganizationForSp getOrganizationForSp(OrganizationItem item) {
        OrganizationForSp sp = new OrganizationForSp();
        // A null item still gives a record, with every field null, so the method never returns
        // null.
        if (item != null) {
            sp.organizationCode = item.organizationCode;
            sp.organizationName = item.organizationName;
            sp.organizationNameLine = item.organizationNameLine;
            sp.organizationBelongTo = item.organizationBelongTo;
            sp.domainCode = item.domainCode;
            sp.mediaId = item.mediaId;
        }
        return sp;
    }
}

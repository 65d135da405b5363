package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * One domain of the user's contacts (queryDomains): its code, its tag and the text shown for it.
 */
public class ContactDomain implements Serializable {

    public String domainCode;

    public String domainTag;

    public String showDesc;

    public String getDomainCode() {
        return domainCode;
    }

    public String getShowDesc() {
        return showDesc;
    }
}

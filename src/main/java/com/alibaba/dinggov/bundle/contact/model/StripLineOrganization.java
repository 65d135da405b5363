package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * An organization on a strip-line or cooperation path as the server answers it; the organization
 * service copies it into an {@link Organization}.
 */
public class StripLineOrganization implements Serializable {
    public String domainCode;
    public String organizationCode;
    public String organizationName;
    public int employeeCount;
    public String type;
    public boolean leaf;
}

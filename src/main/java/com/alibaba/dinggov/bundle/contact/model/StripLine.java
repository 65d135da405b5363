package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * A strip-line address of the signed-in user as the server pages it; the contact service shows
 * each as an {@link Organization}.
 */
public class StripLine implements Serializable {
    public String organizationCode;
    public String domainName;
    public String domainCode;
}

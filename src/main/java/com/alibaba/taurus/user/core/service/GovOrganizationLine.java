package com.alibaba.taurus.user.core.service;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer for a government organization's path: the organizations from the root down.
 */
public class GovOrganizationLine implements Serializable {
    public List<Organization> organizationLine;
}

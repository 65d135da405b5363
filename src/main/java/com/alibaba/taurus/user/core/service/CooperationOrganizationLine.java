package com.alibaba.taurus.user.core.service;

import com.alibaba.dinggov.bundle.contact.model.StripLineOrganization;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer for an organization's path inside a cooperation: the cooperation's code and
 * the organizations on the path.
 */
public class CooperationOrganizationLine implements Serializable {
    public String cooperationCode;
    public List<StripLineOrganization> organizations;
}
